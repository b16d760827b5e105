/*
 * Declares the operations a sortable table wrapper offers around its JCSortableTable: saving and
 * restoring table state, column order, width and visibility, bar-chart columns, auto-fit sizing,
 * sorting and scrolling. It also covers table state change events and the table's popup menu.
 * Callers elsewhere use the listener and popup methods: a frozen-rows table registers itself as a
 * state change listener and copies the popup menu support and menu from its normal table. The
 * interface only declares signatures, so ordering rules and edge cases depend on each
 * implementation.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCSortableTable;
import com.raldaro.commonui.metric.DisplayMetric;

import java.awt.event.MouseAdapter;

import javax.swing.JPopupMenu;

public interface CommonTableSupport {

    public JCSortableTable getTable();

    public TableSupport getTableSupport();

    public void setTableState(TableStateSupport state);

    public TableStateSupport getTableState();

    public int getNameColumn();

    public void setNameModelIndexColumn(int column);

    /**
     * Takes one column index and returns another int, so callers can move between the index they
     * hold and the column's current view position.
     */
    public int getColumnViewIndex(int column);

    public void setDisplayMetricToTableColumn(int index, CommonTableColumn column, 
        DisplayMetric metric);

    /**
     * The plural setter takes a two-dimensional title array, while the current-columns setter
     * takes one title per column.
     */
    public void setCoTableColumns(CommonTableColumn[] coTableColumns, String[][] titles);

    public void setCurrentCoTableColumns(CommonTableColumn[] coTableColumns, 
        String[] titles);

    public void setColumnOrder(int[] columnOrder);

    public void setColumnWidths(int[] columnWidths);

    public void setColumnVisible(boolean[] columnVisible);

    public void setColumnBarChartVisible(boolean[] columnBarChartVisible);

    /**
     * Overloaded so a column can be addressed either by int index or by its CommonTableColumn; the
     * fireEvent flag is passed to the implementation with the request.
     */
    public void setVisibleColumn(int column, boolean visible, boolean fireEvent);

    public void setVisibleColumn(CommonTableColumn column, boolean visible, boolean fireEvent);

    public void doAllAutoFitColumns();

    public void doAutoFitColumn(int column);

    public void doAutoFitColumn(int column, int max);

    public boolean isInitialTableStateEmpty();

    public void doInitialBestAutoFit();

    /**
     * Each auto-fit variant that takes visibleRowsOnly and fireEvent lets the caller limit
     * measuring to visible rows and choose whether a state change event follows.
     */
    public void doExtendedAutoFit(boolean visibleRowsOnly, boolean fireEvent);
    
    /**
     * The two boolean flags for the first and last columns tell the fit whether those edge columns
     * may be resized to use availableWidth.
     */
    public void doAutoFitColumnsToViewWidth(int availableWidth, boolean allowResizeFirst, 
        boolean allowResizeLast, boolean visibleRowsOnly, boolean fireEvent);

    public void setFitLastColumnToViewWidth(boolean lastToView);

    public void doFitLastColumnToViewWidth();

    public int getColumnMaxFormattedTextWidth(int column);

    public boolean hasAnyBarChartColumns();

    public void doShowHideBarChart(int column, boolean fireEvent);

    public void doShowHideBarChart(CommonTableColumn column, 
        boolean visible, boolean fireEvent);

    public void sort(int column, boolean keepSelectedRows);

    public void scrollRowToView(int row);

    public void setFireTableStateChangeEventIndication(boolean fireEvent);

    /**
     * Listeners are added and removed through the pair below, and the indication setter controls
     * whether state changes are announced.
     */
    public void fireTableStateChangeEvent(TableStateChangeEvent event);

    public void addTableStateChangeListener(TableStateChangeListener listener);

    public void removeTableStateChangeListener(TableStateChangeListener listener);

    public void setTablePopupMenuSupport(TablePopupMenuSupport support);

    public TablePopupMenuSupport getTablePopupMenuSupport();

    public void setTablePopupMenu(JPopupMenu tablePopupMenu);

    public JPopupMenu getTablePopupMenu();

    /**
     * Row and column of the last popup-menu click, for menu actions that act on the clicked cell.
     */
    public int getPopupMenuClickedRow();

    public int getPopupMenuClickedColumn();

    public MouseAdapter getTablePopupMouseListener();

    public boolean getAutoRowSelectionForPopupMenu();

    public void setAutoRowSelectionForPopupMenu(boolean autoRowSelectionForPopupMenu);
}
