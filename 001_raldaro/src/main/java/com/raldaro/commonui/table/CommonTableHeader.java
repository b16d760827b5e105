/*
 * A table header whose look is always CommonTableHeaderUI, even after a look-and-feel update.
 */
package com.raldaro.commonui.table;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class CommonTableHeader extends JTableHeader
{
	public CommonTableHeader(TableColumnModel cm)
	{
		super(cm);
		setUI(new CommonTableHeaderUI());
	}

	public void updateUI()
	{
		setUI(new CommonTableHeaderUI());
	}
}
