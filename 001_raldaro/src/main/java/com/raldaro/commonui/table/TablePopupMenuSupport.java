/*
 * Declares what a table popup-menu provider exposes: the menu, its hide, autofit and bar-chart
 * toggle actions, column actions, and a call that shows the popup.
 */
package com.raldaro.commonui.table;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public interface TablePopupMenuSupport
{
	public JPopupMenu getPopupMenu();
	public void setShowHideBarChartMenuItemText(boolean isShowBarChart);
	public Action getHideColumnAction();
	public Action getAutoFitColumnAction();
	public Action getShowHideBarChartColumnAction();
	public List getColumnActions();
	public void showPopup(boolean isHeader, boolean inView, int row, int column);
}
