package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.DefaultRowSortTableModel;
import com.klg.jclass.util.swing.JCRowSortTableModel;
import com.klg.jclass.util.swing.JCSortableTable;
import com.klg.jclass.util.swing.JCTableColumn;
import com.klg.jclass.util.treetable.TreeTableSupport;
import com.raldaro.commonui.metric.DisplayMetric;
import com.raldaro.commonui.text.CSVBuffer;
import com.raldaro.commonui.text.HTMLTextUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class TableSupport {
    public static final Color TABLE_BACKGROUND_COLOR = Color.white;
    public static final Border sHeaderTextBorder = new EmptyBorder(0, 2, 0, 2);
    public static final Border sCellBorder = new EmptyBorder(1, 4, 1, 4);
    public static final int HEADER_AUTOFIT_FACTOR = 6;
    public static final int CELL_AUTOFIT_FACTOR = 10;
    public static final int CELL_LESS_THAN_ZERO_FACTOR = 16;

    // The column index in the model that contains name information
    protected int mNameModelIndexColumn = 0;
    protected JCSortableTable mTable;
    protected TablePopupMenuSupport mPopupMenuSupport;
    protected JPopupMenu mTablePopupMenu;
    protected int mPopupMenuRow;
    protected int mPopupMenuColumn;
    protected boolean mPopupMenuInTable;
    protected boolean mPopupMenuInHeader;
    protected CommonTableColumn mPopupMenuTableColumn;
    protected boolean mAutoRowSelectionForPopupMenu = true;
    protected List mTableStateChangeListeners;
    protected TablePopupMouseAdapter mPopupMouseListener;
    protected boolean mFireTableStateChangeEvent = true;
    protected JToolTip mToolTip;
    protected boolean mLastToolTipInline;
    protected boolean mColumnMoved;
    protected List mCoTableColumnsList;

    public TableSupport(JCSortableTable table) {
        mTable = table;
    }

    public JCSortableTable getTable() {
        return mTable;
    }

    /**
     * Get the frozen rows table of this table, if any
     */
    public FrozenRowsBaseTable getFrozenRowsTable() {
        FrozenRowsBaseTable frozenTable = null;
        if (mTable instanceof BaseTable) {
            frozenTable = ((BaseTable) mTable).mFrozenRowsTable;
        }
        return frozenTable;
    }

    public static Object getDataModel(Object model) {
        Object dataModel = model;
        // Only one level of DefaultRowSortTableModel is unwrapped; any other model is returned as
        // it is.
        if (model instanceof DefaultRowSortTableModel) {
            dataModel = ((DefaultRowSortTableModel) dataModel).getModel();
        }
        return dataModel;
    }

    /**
     * Convert a row in mTable to a row in the data model
     */
    public static int getUnsortedRow(JTable table, int row) {
        int dataModelRow = row;
        JCRowSortTableModel rowSortModel = null;
        TableModel model = table.getModel();
        // A tree table model is resolved through its data model
        if (model instanceof JCRowSortTableModel && !(model instanceof TreeTableSupport)) {
            rowSortModel = (JCRowSortTableModel) model;
        } else {
            Object dataModel = getDataModel(model);
            if (dataModel instanceof JCRowSortTableModel) {
                rowSortModel = (JCRowSortTableModel) dataModel;
            }
        }
        if (rowSortModel != null) {
            dataModelRow = rowSortModel.getUnsortedRow(row);
            // A negative result means the sort model has no mapping for the row, and the view row
            // is used as it is.
            if (dataModelRow < 0) {
                dataModelRow = row;
            }
        }
        return dataModelRow;
    }

    /**
     * Convert a row in the data model to a row in the mTable
     */
    public static int getSortedRow(JTable table, int row) {
        int tableRow = row;
        JCRowSortTableModel rowSortModel = null;
        TableModel model = table.getModel();
        // Unlike getUnsortedRow, a tree table model that is itself a row-sort model is used
        // directly. Its result is returned without any check.
        if (model instanceof JCRowSortTableModel) {
            rowSortModel = (JCRowSortTableModel) model;
        } else {
            Object dataModel = getDataModel(model);
            if (dataModel instanceof JCRowSortTableModel) {
                rowSortModel = (JCRowSortTableModel) dataModel;
            }
        }
        if (rowSortModel != null) {
            tableRow = rowSortModel.getSortedRow(row);
        }
        return tableRow;
    }

    public void initTable() {
        mTable.setRowHeight(20);

        // Swap ascending and descending sort image icons
        Icon up = mTable.getUpIcon();
        Icon down = mTable.getDownIcon();
        mTable.setUpIcon(down);
        mTable.setDownIcon(up);
        mTable.setIntercellSpacing(new Dimension(0, 0));
        mTable.setBackground(TABLE_BACKGROUND_COLOR);
        mTable.setShowGrid(false);
        mTable.setRowSelectionAllowed(true);
        mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        /* Handle resizing ourselves */
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The listener list is created here. Firing or adding a listener synchronizes on it, so
        // initTable must run before either.
        mTableStateChangeListeners = new ArrayList();
        mPopupMouseListener = new TablePopupMouseAdapter();
        mTable.addMouseListener(mPopupMouseListener);
    }

    public void setNoChangeEvent(boolean noChangeEvent) {
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        CommonTableColumn tableColumn = null;
        // Every column in the model is cast to CommonTableColumn, as in the rest of this class.
        for (int i = 0; i < columnCount; i++) {
            tableColumn = (CommonTableColumn) columnModel.getColumn(i);
            tableColumn.setNoChangeEvent(noChangeEvent);
        }
    }

    /**
     * @param modelIndex The name column model index
     */
    public void setNameModelIndexColumn(int modelIndex) {
        mNameModelIndexColumn = modelIndex;
    }

    /**
     * Note :  It assumes the name column is always there
     */
    public int getNameColumn() {
        return getColumnViewIndex(mNameModelIndexColumn);
    }

    public int getColumnViewIndex(int modelIndex) {
        TableColumnModel tableColumnModel = mTable.getColumnModel();
        int numberOfColumns = tableColumnModel.getColumnCount();
        for (int i = 0; i < numberOfColumns; ++i) {
            if (tableColumnModel.getColumn(i).getModelIndex() == modelIndex) {
                return i;
            }
        }
        // If no column has this model index, 0 is returned, so a missing name column is treated as
        // view column 0.
        return 0;
    }

    /**
     * This is a utility method used to setup a table column using a column index and a DisplayMetric instance.
     */
    public void setDisplayMetricToTableColumn(int columnIndex, CommonTableColumn tableColumn, DisplayMetric metric) {
        // Setup runs once per column, so calling this again keeps any changes made after the first
        // call.
        if (tableColumn.isSetup()) {
            // Don't need to setup again
            return;
        }
        tableColumn.setSetup(true);
        tableColumn.setIdentifier(metric.getId());
        tableColumn.setName(metric.getDesc());
        // only left align String, Date type header text
        tableColumn.setHeaderLabelHorizontalAlignment(metric.isStringDataType() | metric.isDateDataType() ? SwingConstants.LEFT : SwingConstants.RIGHT);
        tableColumn.setHeaderRenderer(new MultiLineHeaderRenderer(metric));
        boolean supportShowHide = true;

        // Example: if no column has the name model index, getNameColumn returns 0, and column 0
        // becomes the one that cannot be hidden.
        if (getNameColumn() == columnIndex) {
            // Don't hide the name column
            supportShowHide = false;
        }

        boolean supportAutoFit = true;
        boolean supportBarChart = false;

        if (metric.isTreeRendererType()) {
            supportShowHide = false;
            // A tree renderer metric means mTable is a BaseTreeTable; its tree renderer, not a
            // column renderer, draws this column.
            BaseTreeTable treeTable = (BaseTreeTable) mTable;
            treeTable.getTreeRenderer().setDisplayMetric(metric);
        } else if (metric.isNormalRendererType()) {
            tableColumn.setCellRenderer(new DisplayMetricTableCellRenderer(metric));
        } else if (metric.isBarChartRendererType()) {
            tableColumn.setCellRenderer(new StackedBarChartTableCellRenderer(metric));
            supportBarChart = true;
        } else if (metric.isMultiLineRendererType()) {
            tableColumn.setCellRenderer(new DisplayMetricMultiLineTableCellRenderer(metric));
        }

        // In this way, the non-resizable column are not supported autofit
        if (!tableColumn.getResizable()) {
            supportAutoFit = false;
        }

        tableColumn.setSupportShowHide(supportShowHide);
        tableColumn.setSupportAutoFit(supportAutoFit);
        tableColumn.setSupportBarChart(supportBarChart);
        tableColumn.setSupportToolTip(metric.isToolTipSupportRendererType());
        tableColumn.setSupportInlineToolTip(metric.isInlineToolTipSupportRendererType());

        if (metric.isInitialHiddenColumn()) {
            tableColumn.setVisible(false);
        }
    }

    public void setFrozenRowsTableColumn(CommonTableColumn frozenRowsStatableColumn, CommonTableColumn normalStatableColumn) {
        frozenRowsStatableColumn.setIdentifier(normalStatableColumn.getIdentifier());
        frozenRowsStatableColumn.setName(normalStatableColumn.getName());
        frozenRowsStatableColumn.setHeaderLabelHorizontalAlignment(normalStatableColumn.getHeaderLabelHorizontalAlignment());
        // shared header and cell renderer with normal table
        frozenRowsStatableColumn.setHeaderRenderer(normalStatableColumn.getInternalHeaderRenderer());
        frozenRowsStatableColumn.setCellRenderer(normalStatableColumn.getCellRenderer());

        frozenRowsStatableColumn.setSupportShowHide(normalStatableColumn.getSupportShowHide());
        frozenRowsStatableColumn.setSupportAutoFit(normalStatableColumn.getSupportAutoFit());
        frozenRowsStatableColumn.setSupportBarChart(normalStatableColumn.getSupportBarChart());
        frozenRowsStatableColumn.setSupportToolTip(normalStatableColumn.getSupportToolTip());
        frozenRowsStatableColumn.setSupportInlineToolTip(normalStatableColumn.getSupportInlineToolTip());

        frozenRowsStatableColumn.setVisible(normalStatableColumn.isVisible());

        normalStatableColumn.setFrozenRowsTableColumn(frozenRowsStatableColumn);
        frozenRowsStatableColumn.setNormalTableColumn(normalStatableColumn);
    }

    /**
     * Set the co table columns
     *
     * @param columnIdentifiers It a 2 dimensional array that determines the co-tableColumn Columns
     */
    public void setCoTableColumns(CommonTableColumn[] commonTableColumns, String[][] columnIdentifiers) {
        if (columnIdentifiers == null || commonTableColumns == null) return;
        CommonTableColumn tableColumn = null;
        CommonTableColumn.CoTableColumns coTableColumns;
        CommonTableColumn coTableColumn;
        for (int i = 0; i < columnIdentifiers.length; i++) {
            // In each row, the first identifier names the group's column and the others are added
            // as members. Rows with fewer than two identifiers are skipped, and identifiers that
            // match no column are ignored.
            if (columnIdentifiers[i].length > 1) {
                tableColumn = getCommonTableColumn(columnIdentifiers[i][0], commonTableColumns);
                if (tableColumn != null) {
                    coTableColumns = tableColumn.createCoTableColumns();
                    for (int j = 1; j < columnIdentifiers[i].length; j++) {
                        coTableColumn = getCommonTableColumn(columnIdentifiers[i][j], commonTableColumns);
                        if (coTableColumn != null) {
                            coTableColumns.addTableColumn(coTableColumn);
                            coTableColumn.setCoTableColumns(coTableColumns);
                        }
                    }
                    // The first column is made current only after all members are added.
                    coTableColumns.setCurrentTableColumn(tableColumn);
                }
            }
        }
    }

    /**
     * Set the current co-table columns
     */
    public void setCurrentCoTableColumns(CommonTableColumn[] commonTableColumns, String[] columnIdentifiers) {
        if (columnIdentifiers == null || commonTableColumns == null) return;
        CommonTableColumn tableColumn;
        CommonTableColumn.CoTableColumns coTableColumns;
        // Identifiers that match no column, or whose column has no group, are ignored. If several
        // identifiers fall in the same group, the last one is left current.
        for (int i = 0; i < columnIdentifiers.length; i++) {
            tableColumn = getCommonTableColumn(columnIdentifiers[i], commonTableColumns);
            if (tableColumn != null) {
                coTableColumns = tableColumn.getCoTableColumns();
                if (coTableColumns != null) {
                    coTableColumns.setCurrentTableColumn(tableColumn);
                }
            }
        }
    }

    /**
     * Find the CommonTableColumn by identifier
     */
    public CommonTableColumn getCommonTableColumn(String identifier, CommonTableColumn[] commonTableColumns) {
        // A null or empty identifier matches nothing. With duplicate identifiers, the first match
        // is returned.
        if (identifier == null || identifier.length() <= 0) return null;
        for (int i = 0; i < commonTableColumns.length; i++) {
            if (identifier.equals(commonTableColumns[i].getIdentifier())) {
                return commonTableColumns[i];
            }
        }
        return null;
    }

    /**
     * @param columnOrder Array indexed by Column Oder (View) and the values are the respective Model index
     */
    public void setColumnOrder(int[] columnOrder) {
        int modelIndex;
        int viewIndex;
        // The columns are placed one view position at a time from the left. Example: {2,0,1} puts
        // model column 2 at view 0, then 0 at view 1, then 1 at view 2. Model indexes with no view
        // column are skipped.
        for (int order = 0; order < columnOrder.length; ++order) {
            modelIndex = columnOrder[order];
            viewIndex = mTable.convertColumnIndexToView(modelIndex);
            if (viewIndex >= 0) {
                mTable.moveColumn(viewIndex, order);
            }
        }
    }

    /**
     * Changes the column width based on a column index header
     *
     * @param colWidths Array indexed by Column index  and values are the column width
     */
    public void setColumnWidths(int[] colWidths) {
        // The array is indexed by view position, and it must not be longer than the column count.
        for (int i = 0; i < colWidths.length; i++) {
            setColumnWidth(i, colWidths[i]);
        }
    }

    /**
     * Set the column width
     *
     * @param columnIndex The column index
     * @param colWidth    The column width
     */
    public void setColumnWidth(int columnIndex, int colWidth) {
        CommonTableColumn tableColumn = (CommonTableColumn) mTable.getColumnModel().getColumn(columnIndex);
        tableColumn.setWidth(colWidth, false);
    }

    public void setColumnVisible(boolean[] colVisible) {
        for (int i = 0; i < colVisible.length; i++) {
            setVisibleColumn(i, colVisible[i], false);
        }
    }

    public boolean[] getColumnVisible() {
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        boolean[] visible = new boolean[columnCount];
        for (int i = 0; i < columnCount; i++) {
            visible[i] = ((CommonTableColumn) columnModel.getColumn(i)).isVisible();
        }

        return visible;
    }

    public void setColumnBarChartVisible(boolean[] colBarChartVisible) {
        TableColumnModel columnModel = mTable.getColumnModel();
        for (int i = 0; i < colBarChartVisible.length; i++) {
            doShowHideBarChart((CommonTableColumn) columnModel.getColumn(i), colBarChartVisible[i], false);
        }
    }

    public void setVisibleColumn(int columnIndex, boolean visible, boolean fire) {
        CommonTableColumn column = (CommonTableColumn) mTable.getColumnModel().getColumn(columnIndex);
        column.setVisible(visible);
        // COLUMN_SHOWN_HIDDEN events carry the view column index, or -1 when the column object was
        // given directly.
        if (fire) fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.COLUMN_SHOWN_HIDDEN, columnIndex, -1));
    }

    public void setVisibleColumn(CommonTableColumn column, boolean visible, boolean fire) {
        column.setVisible(visible);
        if (fire) fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.COLUMN_SHOWN_HIDDEN, -1, -1));
    }

    /**
     * Delegates callback from mColumnModel column moved event. Notify the mColumnModel to move only the "true" (visible) column it may impact the other
     * CommonTableColumn in the same group
     */
    public void columnMoved(int fromIndex, int toIndex) {
        if (fromIndex != toIndex) {
            // May be dragging a column header
            mColumnMoved = true;
            return;
        }
        if (!mColumnMoved) {
            // Not dragging the column header, but just clicking on it
            return;
        }

        List coTableColumnsList = getCoTableColumnList();
        if (coTableColumnsList == null || coTableColumnsList.size() == 0) {
            // No CoTableColumns, nothing to do
            mColumnMoved = false;
            return;
        }

        CommonTableColumn.CoTableColumns coTableColumns;
        List tableColumns;
        CommonTableColumn showingColumn = null, hiddenColumn;
        TableColumnModel columnModel = mTable.getColumnModel();
        for (int i = 0; i < coTableColumnsList.size(); i++) {
            coTableColumns = (CommonTableColumn.CoTableColumns) coTableColumnsList.get(i);
            tableColumns = coTableColumns.getList();
            // Find the showing column (there at most one showing column at a time)
            showingColumn = null;
            for (int j = 0; j < tableColumns.size(); j++) {
                hiddenColumn = (CommonTableColumn) tableColumns.get(j);
                if (hiddenColumn.isShown()) {
                    showingColumn = hiddenColumn;
                    break;
                }
            }
            if (showingColumn != null) {
                // Ensure all hidden columns in the group are not interleaved with visible columns
                int showingColumnViewIndex = columnModel.getColumnIndex(showingColumn.getIdentifier());
                // Move non visible columns that are not in this column collection AND are not adjacent to this column collection
                for (int j = 0; j < tableColumns.size(); j++) {
                    hiddenColumn = (CommonTableColumn) tableColumns.get(j);

                    if (!hiddenColumn.isShown() && !isCoTableColumnAdjacent(coTableColumns, showingColumnViewIndex, hiddenColumn)) {
                        // Get the hidden column view index since a modelIndex can be positioned M and the corresponding view index may be N
                        // i.e The modelIndexes may not be consecutive.
                        int hiddenColumnViewIndex = mTable.getColumnModel().getColumnIndex(hiddenColumn.getIdentifier());
                        // showingColumnViewIndex stays valid across these moves. A column from the
                        // left is removed before the showing column, which shifts it down by one,
                        // and is then inserted at showing-1, which shifts it back. A column from
                        // the right is removed and inserted after it, so its index is not touched.
                        int moveToIndex = hiddenColumnViewIndex < showingColumnViewIndex ? showingColumnViewIndex - 1 : showingColumnViewIndex + 1;
                        mTable.moveColumn(hiddenColumnViewIndex, moveToIndex);
                    }
                }
            }
        }
        // The flag is cleared and a single COLUMN_REORDERED event fires once per completed drag, not
        // once per intermediate move.
        mColumnMoved = false;
        fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.COLUMN_REORDERED, fromIndex, toIndex));
    }

    /**
     * Cache the coTableColumns List
     */
    public List getCoTableColumnList() {
        // The list is built once, on first use, from the columns that are shown at that moment,
        // and this class never rebuilds it. A group with no shown member at that time is left out.
        if (mCoTableColumnsList == null) {
            mCoTableColumnsList = new ArrayList();
            CommonTableColumn tableColumn;
            CommonTableColumn.CoTableColumns coTableColumns;
            for (int i = 0; i < mTable.getColumnCount(); i++) {
                tableColumn = (CommonTableColumn) mTable.getColumnModel().getColumn(i);
                if (tableColumn.isShown()) {
                    coTableColumns = tableColumn.getCoTableColumns();
                    if (coTableColumns != null && coTableColumns.isCoTableColumn(tableColumn)) {
                        mCoTableColumnsList.add(coTableColumns);
                    }
                }
            }
        }
        return mCoTableColumnsList;
    }

    /**
     * Checks whether a TableColumn is adjacent to a specified TablieColumn box. Two columns are adjacent if they belong to the same CoTableColumns banks and
     * are displayed!
     *
     * @param coTableColumns         The CoTableColumns box
     * @param showingColumnViewIndex View index of the currently displayed Column in the CoTableColumns box
     * @param hiddenColumn           A hidden (not displayed) column member of the CoTableColumns
     * @return true if the column is positioned next to (display order) the shownColumn otherwise returns false
     */
    protected boolean isCoTableColumnAdjacent(CommonTableColumn.CoTableColumns coTableColumns, int showingColumnViewIndex, CommonTableColumn hiddenColumn) {
        CommonTableColumn tableColumn;
        String id = (String) hiddenColumn.getIdentifier();
        // Search to the left of the showing column
        for (int j = showingColumnViewIndex - 1; j >= 0; j--) {
            tableColumn = (CommonTableColumn) mTable.getColumnModel().getColumn(j);
            if (!coTableColumns.isCoTableColumn(tableColumn)) {
                break;
            }
            if (id.equals(tableColumn.getIdentifier())) return true;
        }
        // Search to the right of the showing column
        for (int j = showingColumnViewIndex + 1; j < mTable.getColumnCount(); j++) {
            tableColumn = (CommonTableColumn) mTable.getColumnModel().getColumn(j);
            if (!coTableColumns.isCoTableColumn(tableColumn)) { // Non part of this collection let's get out
                // Note assume all participants of a box are displaying together, so it it is not we stopping
                // on the first one
                break;
            }
            if (id.equals(tableColumn.getIdentifier())) return true;
        }
        return false;
    }

    /**
     * Perform an autofit on the column includes the header
     */
    public void doAllAutoFitColumns() {
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        // Each column is fitted without its own event, and then a single COLUMN_RESIZED event is sent
        // for the whole pass.
        for (int i = 0; i < columnCount; i++)
            doAutoFitColumn(i, Integer.MAX_VALUE, false);
        fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.COLUMN_RESIZED, -1, -1));
    }

    public void doAutoFitColumn(int columnIndex) {
        doAutoFitColumn(columnIndex, Integer.MAX_VALUE, true);
    }

    public void doAutoFitColumn(int columnIndex, int maxWidth) {
        doAutoFitColumn(columnIndex, maxWidth, true);
    }

    /**
     * Auto Fit Column
     * <md>
     * utility method for autofit a column
     *
     * @param columnIndex The column index
     * @param maxWidth    The column maximum width
     * @param fireEvent   true: add event. false: no event
     * </md>
     */
    public void doAutoFitColumn(int columnIndex, int maxWidth, boolean fireEvent) {
        int cellWidth;
        CommonTableColumn column = (CommonTableColumn) mTable.getColumnModel().getColumn(columnIndex);
        if (!column.getSupportAutoFit() || !(column.isShown())) {
            // If the column is set to not supportAutoFit, don't do anything
            return;
        }

        // Clear the old auto fit width
        column.resetAutoFitWidth();

        int rows = mTable.getRowCount();
        int row;
        // The name column of a tree table is measured as tree text plus indent, not through the
        // cell renderer.
        if (getNameColumn() == columnIndex && mTable instanceof BaseTreeTable) {
            if (column.getCellRenderer() == null) {
                mTable.getDefaultRenderer(TreePath.class);
            }

            for (row = 0; row < rows; row++) {
                cellWidth = getTreeColumnFormattedValueWidth(mTable.getValueAt(row, columnIndex));
                column.setAutoFitWidth(cellWidth);
            }
        } else {
            TableCellRenderer tableCellRenderer = column.getCellRenderer();

            if (tableCellRenderer instanceof TableCellAutoFitSupport) {
                TableCellAutoFitSupport fitRenderer = (TableCellAutoFitSupport) tableCellRenderer;

                for (row = 0; row < rows; row++) {
                    cellWidth = fitRenderer.getFormattedValueWidth(mTable, mTable.getValueAt(row, columnIndex));
                    column.setAutoFitWidth(cellWidth);
                }
            }
        }
        // Header column width
        TableCellRenderer header = column.getHeaderRenderer();
        if (header instanceof TableCellAutoFitSupport) {
            TableCellAutoFitSupport columnHeader = (TableCellAutoFitSupport) header;
            cellWidth = columnHeader.getFormattedValueWidth(mTable, column.getHeaderValue());
            column.setAutoFitWidth(cellWidth);
        }
        // maxWidth caps the measured width. The public overloads pass Integer.MAX_VALUE when no
        // cap is wanted.
        int autoFitWidth = Math.min(column.getAutoFitWidth(), maxWidth);

        FrozenRowsBaseTable frozenRowsTable = getFrozenRowsTable();
        if (frozenRowsTable != null) {
            // recursive call the frozen table TableSupport's doAutoFitColumn
            frozenRowsTable.mTableSupport.doAutoFitColumn(columnIndex, maxWidth, false);
            CommonTableColumn frozenRowsTableColumn = column.getFrozenRowsTableColumn();
            // Always use buildin auto-fit width
            autoFitWidth = Math.max(autoFitWidth, Math.min(frozenRowsTableColumn.getAutoFitWidth(), maxWidth));
            frozenRowsTableColumn.setWidth(autoFitWidth, fireEvent);
        }
        column.setWidth(autoFitWidth, fireEvent);
    }

    /**
     * Auto Fit Columns into Preferred Maximum Table View Width
     *
     * @param availableWidth    Maximum View Width
     * @param allowResizeFirst  Indicate if the name column is auto fitted; otherwise it gets a fixed width
     * @param allowResizeLast   Indicate if the columns are always widened to fill off the view if there is not enough data that fill the views!
     * @param visibleRowsOnly   True : Only the visible rows are used for the formatted value width, False : all rows are used
     * @param fireEvent         True to notify the listeners when the columns are resized
     *                          <md>
     *                          1) Compute the auto fit width of the shown columns 2) If the overall width is < the
     *                          allocatedWidth let's expand the resizable columns evenly until we reach the allocatedWidth. If there are left over
     *                          they are given to the name column.
     *                          </md>
     */
    public void doAutoFitColumnsToViewWidth(int availableWidth, boolean allowResizeFirst, boolean allowResizeLast, boolean visibleRowsOnly, boolean fireEvent) {
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        int totalWidth = 0;
        int rows = mTable.getRowCount();
        int usableColumns = columnCount;

        int startRow = 0;
        int endRow = rows - 1;

        // visibleRowsOnly needs the table to sit inside a JViewport, because getVisibleRows
        // returns null otherwise. Only the end row is clamped to the last table row.
        if (visibleRowsOnly) {
            Point visibleRows = getVisibleRows();
            startRow = visibleRows.x;
            endRow = Math.min(visibleRows.y, endRow);
        }
        FrozenRowsBaseTable frozenRowsTable = getFrozenRowsTable();
        CommonTableColumn tableColumn;
        for (int column = 0; column < columnCount; ++column) {
            TableCellRenderer tableCellRenderer;
            tableColumn = ((CommonTableColumn) columnModel.getColumn(column));
            tableColumn.resetAutoFitWidth();
            CommonTableColumn frozenRowsTableColumn = tableColumn.getFrozenRowsTableColumn();

            if (!(tableColumn.isShown())) {
                // If the column is set to not visible, don't have to check it
                --usableColumns;
                continue;
            }

            // If the name column is not auto-fitted, it is given a fixed 300, and a shown column
            // that does not support auto-fit is given 100. Header widths are still offered to
            // these columns below.
            if (getNameColumn() == column && !allowResizeFirst) {
                // Get space for the name column
                tableColumn.setAutoFitWidth(CommonTableColumn.DEFAULT_NAME_COLUMN_WIDTH);
            } else if (getNameColumn() != column && !tableColumn.getSupportAutoFit()) {
                // Any columns not supporting auto fit, should be minimum width
                tableColumn.setAutoFitWidth(CommonTableColumn.DEFAULT_COLUMN_WIDTH);
            } else {
                // For all resizable columns
                tableCellRenderer = tableColumn.getCellRenderer();
                if (tableCellRenderer instanceof TableCellAutoFitSupport) {
                    TableCellAutoFitSupport fitRenderer = (TableCellAutoFitSupport) tableCellRenderer;
                    for (int row = startRow; row <= endRow; ++row) {
                        if (getNameColumn() == column && mTable instanceof BaseTreeTable) {
                            tableColumn.setAutoFitWidth(getTreeColumnFormattedValueWidth(mTable.getValueAt(row, column)));
                        } else {
                            tableColumn.setAutoFitWidth(fitRenderer.getFormattedValueWidth(mTable, mTable.getValueAt(row, column)));
                        }
                    }
                }
                if (frozenRowsTableColumn != null) {
                    tableCellRenderer = frozenRowsTableColumn.getCellRenderer();
                    if (tableCellRenderer instanceof TableCellAutoFitSupport) {
                        TableCellAutoFitSupport fitRenderer = (TableCellAutoFitSupport) tableCellRenderer;
                        // All rows of the frozen rows table are used
                        for (int row = 0; row < frozenRowsTable.getRowCount(); ++row) {
                            tableColumn.setAutoFitWidth(fitRenderer.getFormattedValueWidth(frozenRowsTable, frozenRowsTable.getValueAt(row, column)));
                        }
                    }
                }
            }
            // Header column width
            TableCellRenderer headerTableCellRenderer = tableColumn.getHeaderRenderer();
            if (headerTableCellRenderer instanceof TableCellAutoFitSupport) {
                TableCellAutoFitSupport columnHeader = (TableCellAutoFitSupport) headerTableCellRenderer;
                tableColumn.setAutoFitWidth(columnHeader.getFormattedValueWidth(mTable, tableColumn.getHeaderValue()));
            }
            if (frozenRowsTableColumn != null) {
                headerTableCellRenderer = frozenRowsTableColumn.getHeaderRenderer();
                if (headerTableCellRenderer instanceof TableCellAutoFitSupport) {
                    TableCellAutoFitSupport columnHeader = (TableCellAutoFitSupport) headerTableCellRenderer;
                    tableColumn.setAutoFitWidth(columnHeader.getFormattedValueWidth(frozenRowsTable, frozenRowsTableColumn.getHeaderValue()));
                }
            }

            // A non-resizable column keeps its current width. That width is recorded as its
            // auto-fit width and counted in the total, but the column is not counted among the
            // columns that share the free width.
            if (!(tableColumn.getResizable())) {
                // If it is not resizable, for avoid changing, the width for each calls
                --usableColumns;
                int curWidth = tableColumn.getWidth();
                tableColumn.setAutoFitWidth(curWidth);
                totalWidth = totalWidth + curWidth;
            } else {
                totalWidth = totalWidth + tableColumn.getAutoFitWidth();
            }
        }
        // Q. We are using autofit width, however during data update, it is width
        // Is it possible there si inconsistancy?? A: During the data update, there is no invalidate called.
        // Therefore we should use the autofit width, and skip checking the width here.

        int leftOver = 0;
        int additionalWidthPerColumn = 0;
        boolean allowResize = allowResizeLast;
        // If the free width is below 40% of the view width let's widen the columns
        int totalPossibleFreeWidth = availableWidth - totalWidth;
        // Widening is forced when the free width is positive but under 40% of the view. Example:
        // with availableWidth 1000, a total of 700 leaves 300, which is under 400, so columns
        // widen. A total of 500 leaves 500, so columns widen only if allowResizeLast is set.
        if (totalPossibleFreeWidth > 0 && totalPossibleFreeWidth < availableWidth * 0.40) allowResize = true;

        if (allowResize) {
            // now let's loop again to resize the columns if needed;
            int additionalWidth;
            int allocatedWidth;

            // When there is no free width but resizing is still allowed, each resizable column is
            // set back to its auto-fit width, which can narrow it.
            if (totalPossibleFreeWidth > 0) {
                // Free width is split evenly across the shown resizable columns, and the remainder
                // goes to the name column. Example: 300 free over 7 columns gives 42 each with 6
                // left over. There must be at least one such column whenever free width is
                // positive, or this divides by zero.
                additionalWidthPerColumn = totalPossibleFreeWidth / usableColumns;
                leftOver = totalPossibleFreeWidth - additionalWidthPerColumn * usableColumns;
            }

            for (int column = 0; column < columnCount; ++column) {
                tableColumn = ((CommonTableColumn) columnModel.getColumn(column));
                CommonTableColumn frozenRowsTableColumn = tableColumn.getFrozenRowsTableColumn();
                if (tableColumn.isShown() && tableColumn.getResizable()) {
                    additionalWidth = additionalWidthPerColumn;
                    allocatedWidth = tableColumn.getAutoFitWidth() + additionalWidth;
                    if (getNameColumn() == column) {
                        // The leftover is applied only if the name column is shown and resizable;
                        // otherwise it is not added to any column. The frozen rows column is set
                        // to the same width so both tables stay aligned.
                        tableColumn.setWidth(allocatedWidth + leftOver, false); // The name column also gets the left over
                        if (frozenRowsTableColumn != null) {
                            frozenRowsTableColumn.setWidth(allocatedWidth + leftOver, false);
                        }
                    } else {
                        tableColumn.setWidth(allocatedWidth, false);
                        if (frozenRowsTableColumn != null) {
                            frozenRowsTableColumn.setWidth(allocatedWidth, false);
                        }
                    }
                }
            }
            if (fireEvent) {
                fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.COLUMN_FIT_TO_VIEW, -1, -1));
            }
        }
    }

    /**
     * Modifies the width of the last column to fill off the panel
     *
     * @param availableWidth Preferred Maximum Table View Width
     */
    public void doFitLastColumnToViewWidth(int availableWidth) {
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        int totalWidth = 0;
        CommonTableColumn lastVisibleColumn = null;
        CommonTableColumn currentColumn;
        for (int column = 0; column < columnCount; ++column) {
            currentColumn = (CommonTableColumn) columnModel.getColumn(column);
            if (currentColumn.isShown()) {
                lastVisibleColumn = currentColumn;
                totalWidth = totalWidth + lastVisibleColumn.getWidth();
            }
        }

        int availableFreeWidth = availableWidth - totalWidth;

        if (availableFreeWidth > 0) {
            // This needs at least one shown column, because lastVisibleColumn stays null
            // otherwise. Example: available 800 with shown widths totalling 650 and a last column
            // of 100 gives 250.
            int updateWidth = availableFreeWidth + lastVisibleColumn.getWidth();
            // Change the width
            lastVisibleColumn.setWidth(updateWidth,true);
            CommonTableColumn frozenRowsTableColumn = lastVisibleColumn.getFrozenRowsTableColumn();
            if (frozenRowsTableColumn != null) {
                frozenRowsTableColumn.setWidth(updateWidth,true);
            }
        }
    }

    /**
     * Returns the width of a tree column value including its indent
     *
     * @param value tree path object
     */
    public int getTreeColumnFormattedValueWidth(Object value) {
        int valueWidth = 0;
        if (value instanceof TreePath) {
            Object columnValue;
            int indent;
            TreePath path = (TreePath) value;
            Object currentObject = path.getLastPathComponent();
            columnValue = ((BaseTreeTable) mTable).getTreeTableSupport().getTreeColumnValue(currentObject);
            indent = ((BaseTreeTable) mTable).getTreeTableSupport().getRendererIndent(path, null, null);
            // Compute value width
            FontMetrics fontMetrics = mTable.getFontMetrics(mTable.getFont());
            if (fontMetrics != null) {
                // valueWidth = string width + indent + padding
                valueWidth = fontMetrics.stringWidth(columnValue.toString()) + indent + CELL_AUTOFIT_FACTOR;
            }
        }
        return valueWidth;
    }

    /**
     * Utility method to getTable Max formatted cell width from the column display metric renderers type
     */
    public int getColumnMaxFormattedTextWidth(int columnIndex) {
        CommonTableColumn column = (CommonTableColumn) mTable.getColumnModel().getColumn(columnIndex);
        int maxValueWidth = 0;
        int rows = mTable.getRowCount();
        if (getNameColumn() == columnIndex && mTable instanceof BaseTreeTable) {
            // If the column is name column and the tree renderers
            TableCellRenderer renderer = column.getCellRenderer();
            if (renderer == null) {
                renderer = mTable.getDefaultRenderer(TreePath.class);
            }
            // For the tree column, the width is measured only when the renderer is the tree
            // table's own renderer; otherwise 0 is returned.
            if (((BaseTreeTable) mTable).isJCTreeTableRenderer(renderer)) {
                for (int row = 0; row < rows; ++row) {
                    maxValueWidth = Math.max(maxValueWidth, getTreeColumnFormattedValueWidth(mTable.getValueAt(row, columnIndex)));
                }
            }
        } else {
            FontMetrics fontMetrics = null;
            Object maxValue = null;

            Object originalTableModel = getDataModel(mTable.getModel());
            int modelIndex = mTable.convertColumnIndexToModel(columnIndex);

            // When the model can supply the column's maximum value, only that value is formatted.
            // An extra CELL_LESS_THAN_ZERO_FACTOR is added in that case. Example: 50 px of text
            // gives 50 + 10 + 16 = 76. Without a maximum value, every row is formatted, and only
            // the 10 px padding is added.
            if (originalTableModel instanceof TableValueSetModel) {
                maxValue = ((TableValueSetModel) originalTableModel).getMaxColumnValueAt(modelIndex);
            }

            Object cellValue;
            TableCellRenderer tableCellRenderer = column.getCellRenderer();
            if (tableCellRenderer instanceof TableCellFormatValueSupport) {
                TableCellFormatValueSupport fitRenderer = (TableCellFormatValueSupport) tableCellRenderer;
                fontMetrics = mTable.getFontMetrics(mTable.getFont());
                if (fontMetrics != null) {
                    if (maxValue == null) {
                        for (int row = 0; row < rows; ++row) {
                            cellValue = fitRenderer.getFormattedValue(mTable.getValueAt(row, columnIndex));
                            if (cellValue != null) {
                                // The formatted value is measured as text, as it is rendered.
                                maxValueWidth = Math.max(maxValueWidth, fontMetrics.stringWidth(cellValue.toString()) + CELL_AUTOFIT_FACTOR);
                            }
                        }
                    } else {
                        cellValue = fitRenderer.getFormattedValue(maxValue);
                        if (cellValue != null) {
                            maxValueWidth = Math.max(maxValueWidth, fontMetrics.stringWidth(cellValue.toString()) + CELL_AUTOFIT_FACTOR + CELL_LESS_THAN_ZERO_FACTOR);
                        }
                    }
                }
            }
        }
        return maxValueWidth;
    }

    public boolean hasAnyBarChartColumns() {
        boolean hasStatableBarChartColumn = false;
        TableColumnModel tableColumnModel = mTable.getColumnModel();
        int count = tableColumnModel.getColumnCount();

        CommonTableColumn tableColumn = null;
        for (int i = 0; i < count; ++i) {
            tableColumn = (CommonTableColumn) tableColumnModel.getColumn(i);
            if (tableColumn.getSupportBarChart()) {
                hasStatableBarChartColumn = true;
                break;
            }
        }

        return hasStatableBarChartColumn;
    }

    /**
     * Switch the showing/hiding current column's bar chart view Also replace the bar chart/simple table cell renderer
     *
     * @param columnIndex view coordinate column index
     * @param fireEvent   is the event fired ?
     */
    public void doShowHideBarChart(int columnIndex, boolean fireEvent) {
        CommonTableColumn column = (CommonTableColumn) mTable.getColumnModel().getColumn(columnIndex);

        if (!column.getSupportBarChart()) {
            return;
        }
        // This flips the current state. The UI is then rebuilt so the changed renderer output is
        // drawn.
        column.setBarChartVisible(!column.isBarChartVisible());
        // Table updateUI
        mTable.updateUI();

        if (fireEvent) fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.BARCHART_IN_COLUMN_SHOWN_HIDDEN, columnIndex, -1));
    }

    /**
     * Shows/Hides the bar chart view
     *
     * @param column    Table Column
     * @param visible   True to display the bar chart  and hide the value
     * @param fireEvent True to all listerners
     */
    public void doShowHideBarChart(CommonTableColumn column, boolean visible, boolean fireEvent) {

        if (!column.getSupportBarChart()) {
            return;
        }
        // This sets an explicit state and does not refresh the UI; callers restoring saved state
        // refresh afterwards.
        column.setBarChartVisible(visible);

        if (fireEvent) fireTableStateChangeEvent(new TableStateChangeEvent(mTable, TableStateChangeEvent.BARCHART_IN_COLUMN_SHOWN_HIDDEN, -1, -1));
    }

    /**
     * Copy the selected row to clipboard
     */
    public void copySelectedRowToClipboard() {
        int[] selectedRows = mTable.getSelectedRows(); // Multiple selection support
        if (selectedRows == null || selectedRows.length == 0) return;
        TransferHandler transferHandler = mTable.getTransferHandler();
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferable = null;
        // Copying happens only when the table has a transfer handler and a system clipboard is
        // available. The content itself comes from getTransferable, and no clipboard owner is
        // registered.
        if (clipboard != null && transferHandler != null) {
            transferable = getTransferable(selectedRows);
            if (transferable != null) clipboard.setContents(transferable, null);
        }
    }

    /**
     * Builds the CSV text of the shown columns of the given rows
     */
    protected Transferable getTransferable(int[] selectedRows) {
        int rowCount = selectedRows.length;
        if (selectedRows == null || selectedRows.length == 0) return null;
        CSVBuffer buf = new CSVBuffer();
        // Handle multiline selection (Control key) ..
        CommonTableColumn tableColumn = null;
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        Object value = null;
        Object rawValue = null;
        String strValue;
        // The rows are the selected view rows, in selection order. Fields come from the shown
        // columns in view order, a null value becomes an empty field, and there is no newline
        // after the last row.
        for (int i = 0; i < rowCount; ++i) {
            for (int column = 0; column < columnCount; ++column) {
                tableColumn = (CommonTableColumn) columnModel.getColumn(column);
                // If the column is showing let's add the value
                if (tableColumn.isShown()) {
                    strValue = "";
                    rawValue = mTable.getValueAt(selectedRows[i], column);
                    if (rawValue != null) {
                        TableCellRenderer cellRenderer = tableColumn.getCellRenderer();
                        if (rawValue instanceof TreePath && mTable instanceof BaseTreeTable) {
                            TreePath path = (TreePath) rawValue;
                            // Handle Name Column
                            Object currentObject = path.getLastPathComponent();
                            value = ((BaseTreeTable) mTable).getTreeTableSupport().getTreeColumnValue(currentObject);
                            strValue = value.toString();
                        } else if (cellRenderer instanceof TableCellFormatValueSupport) {
                            // For formatted columns, the rounded value is copied rather than the
                            // raw value.
                            value = ((TableCellFormatValueSupport) cellRenderer).getRoundedValue(rawValue);
                            if (value != null) {
                                strValue = value.toString();
                            }
                        } else {
                            strValue = rawValue.toString();
                        }
                    }
                    buf.append(strValue);
                }
            } // End for columns
            if (i < rowCount - 1) buf.newLine(); // if it is not last row let's add a newline;
        }
        StringSelection selection = new StringSelection(buf.toString());
        return selection;
    }

    /**
     * Set ToolTip Component
     */
    public void setTableToolTipComponent(JToolTip toolTip) {
        mToolTip = toolTip;
        if (mLastToolTipInline) {
            // Update for color
            mToolTip.setBackground(mTable.getBackground());
            mToolTip.setForeground(mTable.getForeground());
        }
    }

    /**
     * Gets the cell tool tip text at a specific point.
     */
    public String getTableCellToolTipText(MouseEvent event) {
        Point position = event.getPoint();
        int viewRow = mTable.rowAtPoint(position);
        int viewColumn = mTable.columnAtPoint(position);

        if (viewRow < 0 || viewColumn < 0) {
            return null;
        }

        int modelRow = getUnsortedRow(mTable, viewRow);
        int modelColumn = mTable.convertColumnIndexToModel(viewColumn);

        if (modelRow < 0 || modelColumn < 0) {
            return null;
        }

        TableColumn column = mTable.getColumnModel().getColumn(viewColumn);

        if (column == null || !(column instanceof CommonTableColumn) || !((CommonTableColumn) column).getSupportToolTip()) {
            return null;
        }

        boolean makeHtml = false;
        String stringValue = null;

        Object value = mTable.getValueAt(viewRow, viewColumn);

        if (value != null) {
            TableCellRenderer cellRenderer = column.getCellRenderer();
            if (value instanceof TreePath && mTable instanceof BaseTreeTable) {
                TreePath path = (TreePath) value;
                // Handle Name Column
                Object currentObject = path.getLastPathComponent();
                value = ((BaseTreeTable) mTable).getTreeTableSupport().getTreeColumnValue(currentObject);
                stringValue = value.toString();
                makeHtml = true;
            } else if (cellRenderer instanceof StackedBarChartRendererSupport) {
                // Get the view x, y relative to the table cell
                int relativeX = getXRelativeToTableCell(position.x);
                int relativeY = getYRelativeToTableCell(position.y);
                int segmentIndex = ((StackedBarChartRendererSupport) cellRenderer).getBarChartSegmentIndex(mTable, relativeX, relativeY, viewRow, viewColumn);
                if (segmentIndex >= 0 && mTable instanceof StackedBarChartToolTipSupport) {
                    stringValue = ((StackedBarChartToolTipSupport) mTable).getBarChartSegmentToolTipText(modelRow, modelColumn, segmentIndex);
                }
            } else if (cellRenderer instanceof TableCellHtmlFormatValueSupport) {
                Object formattedValue = ((TableCellHtmlFormatValueSupport) cellRenderer).getHTMLFormattedValue(value);
                if (formattedValue != null) {
                    stringValue = formattedValue.toString();
                }
            } else if (cellRenderer instanceof TableCellFormatValueSupport) {
                Object formattedValue = ((TableCellFormatValueSupport) cellRenderer).getFormattedValue(value);
                if (formattedValue != null) {
                    stringValue = formattedValue.toString();
                    makeHtml = true;  // Make the tooltip html for multiple lines
                }
            } else {
                stringValue = value.toString();
                makeHtml = true;
            }
        }

        // Text from the tree, from plain formatting or from toString() is wrapped as HTML so that
        // multi-line text shows on several lines in the tooltip.
        if (makeHtml) {
            stringValue = HTMLTextUtil.getHTMLFormattedText(stringValue);
        }
        return stringValue;
    }

    /**
     * Get the tool tip location. If there is an inline renderer for the specified cell, the location returned is the	bounding cell location. Otherwise it will
     * be the one over the mouse pressed point.
     */
    public Point getTableCellToolTipLocation(MouseEvent event) {
        Point mouseEventPoint = event.getPoint();
        int viewRow = mTable.rowAtPoint(mouseEventPoint);
        int viewColumn = mTable.columnAtPoint(mouseEventPoint);
        // mLastToolTipInline becomes true as soon as the column supports inline tooltips, even if
        // the cell value turns out to be null. setTableToolTipComponent reads it to match the
        // tooltip colours to the table.
        mLastToolTipInline = false;

        TableColumn column = viewColumn < 0 ? null : mTable.getColumnModel().getColumn(viewColumn);

        if (viewRow < 0 || column == null || !(column instanceof CommonTableColumn) || !((CommonTableColumn) column).getSupportInlineToolTip()) {
            return null;
        }
        mLastToolTipInline = true;
        Object value = mTable.getValueAt(viewRow, viewColumn);

        if (value == null) {
            return null;
        }

        Rectangle cell = mTable.getCellRect(viewRow, viewColumn, true);

        int xOffset = 0;
        if (value instanceof TreePath && mTable instanceof BaseTreeTable) {
            // Handle Name Column
            xOffset = ((BaseTreeTable) mTable).getTreeTableSupport().getRendererIndent(((TreePath) value), null, null);
        } else {
            int alignment = -1;
            if (column instanceof JCTableColumn) {
                alignment = ((JCTableColumn) column).getHeaderLabelHorizontalAlignment();
            }
            // The column's header alignment decides whether the cell is treated as right-aligned.
            // The tooltip is shifted so it starts where the right-aligned text starts. Example:
            // cell width 120 and text width 60 give 60 + 10 = 70, so the offset is 50.
            if (alignment == SwingConstants.RIGHT) {
                Object formattedValue;
                // Right-aligned.  Pad for the right-hand side.
                TableCellRenderer renderer = column.getCellRenderer();
                if (renderer instanceof TableCellFormatValueSupport) {
                    formattedValue = ((TableCellFormatValueSupport) renderer).getFormattedValue(value);
                    FontMetrics fontMetrics = mTable.getFontMetrics(mTable.getFont());
                    if (fontMetrics != null) {
                        if (formattedValue != null) {
                            int cellWidth = fontMetrics.stringWidth(formattedValue.toString()) + CELL_AUTOFIT_FACTOR;
                            if (cell.width > cellWidth) xOffset = cell.width - cellWidth;
                        }
                    }
                }
            }
        }
        return new Point(cell.x + xOffset, cell.y);
    }

    /**
     * Get the x,coord relative to the cell
     *
     * @param x coordinate
     */
    public int getXRelativeToTableCell(int x) {
        if (x < 0) return -1;

        TableColumnModel columnModel = mTable.getColumnModel();
        int count = columnModel.getColumnCount();
        int columnWidth = 0;
        int relativeX = -1;
        // Column widths are subtracted in view order from x, which is in table coordinates with
        // column 0 at x = 0. Example: widths 100 and 80 with x = 130 give 30. An x beyond the last
        // column gives -1.
        for (int column = 0; column < count; ++column) {
            columnWidth = columnModel.getColumn(column).getWidth();
            relativeX = x;
            x = x - columnWidth;
            if (x < 0) return relativeX;
        }
        return -1;
    }

    public int getYRelativeToTableCell(int y) {
        if (y < 0) return -1;
        // This assumes every row has the same height. Example: a row height of 20 and y = 47 give
        // 7.
        return y % mTable.getRowHeight();
    }

    /**
     * Returns the top/bottom rows visible in the viewport
     *
     * @return Point where x is the top rows and y is the last visible row or null if the table is not in a viewport
     */
    public Point getVisibleRows() {
        Container parentComponent = mTable.getParent();
        int rowHeight;

        while (parentComponent != null && !(parentComponent instanceof JViewport)) {
            parentComponent = parentComponent.getParent();
        }

        if (parentComponent != null && (parentComponent instanceof JViewport)) {
            JViewport view = (JViewport) parentComponent;

            Rectangle visibleRect = view.getViewRect();
            rowHeight = mTable.getRowHeight();

            // Example: with view y 45, height 130 and row height 20, the first row is 2 and the
            // end row is 2 + 6 - 1 = 7. The remaining 10 px is more than a third of a row (6), so
            // the end row becomes 8. The end row can go past the last table row.
            int firstIndex = visibleRect.y / rowHeight;
            int endIndex = firstIndex + visibleRect.height / rowHeight - 1;
            if ((visibleRect.height % rowHeight) > rowHeight / 3) {
                ++endIndex;
            }

            return new Point(firstIndex, endIndex);
        }
        return null;
    }

    public void setFireTableStateChangeEventIndication(boolean fireTableStateEvent) {
        mFireTableStateChangeEvent = fireTableStateEvent;
    }

    /**
     * Notify the TableStateChangeListener
     */
    public void fireTableStateChangeEvent(TableStateChangeEvent e) {
        // When the indication is off, events are dropped rather than queued. Listeners run while
        // the list lock is held.
        if (mFireTableStateChangeEvent) {
            synchronized (mTableStateChangeListeners) {
                for (int i = 0; i < mTableStateChangeListeners.size(); i++) {
                    ((TableStateChangeListener) mTableStateChangeListeners.get(i)).tableStateChanged(e);
                }
            }
        }
    }

    /**
     * Add TableStateChangeListener
     */
    public void addTableStateChangeListener(TableStateChangeListener listener) {
        synchronized (mTableStateChangeListeners) {
            // A listener that is already registered is not added a second time, so it is notified
            // only once per event.
            if (!mTableStateChangeListeners.contains(listener)) mTableStateChangeListeners.add(listener);
        }
    }

    /**
     * Remove TableStateChangeListener
     */
    public void removeTableStateChangeListener(TableStateChangeListener listener) {
        synchronized (mTableStateChangeListeners) {
            if (mTableStateChangeListeners.contains(listener)) mTableStateChangeListeners.remove(listener);
        }
    }

    /**
     * Returns the index of the column that lies on the left side of the event. This method is called from the mouse motion listener to determine the column
     * being resized.
     *
     * @param e MouseEvent
     * @return index of resizing column, else -1
     */
    public int getResizingColumn(MouseEvent e) {
        JTableHeader tableHeader = mTable.getTableHeader();
        int column = -1;
        if (tableHeader.getResizingAllowed()) {
            Point mousePoint = e.getPoint();
            int pointColumn = tableHeader.columnAtPoint(mousePoint);

            if (pointColumn != -1) {
                Rectangle cell = tableHeader.getHeaderRect(pointColumn);
                // The header rectangle is shrunk by 3 px on each side. A point in the left margin
                // picks the previous column, and a point in the right margin picks this one.
                // Example: column 2 at x 200, width 100 keeps 203..296 as its inner part; x 201
                // gives column 1 and x 298 gives column 2. The left edge of column 0 and
                // non-resizable columns give -1.
                cell.grow(-3, 0);

                if (!cell.contains(mousePoint)) {
                    // In the margins
                    int midPoint = cell.x + cell.width / 2;
                    column = (mousePoint.x < midPoint) ? pointColumn - 1 : pointColumn;
                    if (column != -1 && !tableHeader.getColumnModel().getColumn(column).getResizable()) {
                        column = -1;
                    }
                }
            }
        }
        return column;
    }

    /**
     * Set the Table Popup Menu Support
     *
     * @param support Table Popup Menu Support
     */
    public void setTablePopupMenuSupport(TablePopupMenuSupport support) {
        mPopupMenuSupport = support;
    }

    /**
     * Get the Table Popup Menu Support
     *
     * @return Table Popup Menu Support
     */
    public TablePopupMenuSupport getTablePopupMenuSupport() {
        return mPopupMenuSupport;
    }

    /**
     * Set the Table Popup Menu
     */
    public void setTablePopupMenu(JPopupMenu menu) {
        mTablePopupMenu = menu;
    }

    /**
     * Get the Table Popup Menu
     */
    public JPopupMenu getTablePopupMenu() {
        return mTablePopupMenu;
    }

    /**
     * Get the popup menu clicked row
     */
    public int getPopupMenuClickedRow() {
        return mPopupMenuRow;
    }

    /**
     * Get the popup menu clicked column
     *
     * @return the popup menu clicked column
     */
    public int getPopupMenuClickedColumn() {
        return mPopupMenuColumn;
    }

    protected void setPopupMenuClickedColumnInternal(int column) {
        mPopupMenuColumn = column;
        // A frozen rows table forwards the clicked column to its normal table's support, so popup
        // actions read there see the same click.
        if (mTable instanceof FrozenRowsBaseTable) {
            ((FrozenRowsBaseTable) mTable).getNormalTable().getTableSupport().setPopupMenuClickedColumnInternal(column);
        }
    }

    protected void setPopupMenuTableColumnInternal(CommonTableColumn column) {
        mPopupMenuTableColumn = column;
        if (mTable instanceof FrozenRowsBaseTable) {
            ((FrozenRowsBaseTable) mTable).getNormalTable().getTableSupport().setPopupMenuTableColumnInternal(column);
        }
    }

    /**
     * Get auto row selection for popup menu click
     *
     * @return The auto row selection flag for popup menu
     */
    public boolean getAutoRowSelectionForPopupMenu() {
        return mAutoRowSelectionForPopupMenu;
    }

    /**
     * Set auto row selection for popup menu click
     *
     * @param autoRowSelection The auto row selection flag for popup menu
     */
    public void setAutoRowSelectionForPopupMenu(boolean autoRowSelection) {
        mAutoRowSelectionForPopupMenu = autoRowSelection;
    }

    /**
     * Set the popup menu clicked location
     */
    public void setPopupMenuClickedLocation(MouseEvent evt) {
        mPopupMenuInHeader = evt.getSource() instanceof JTableHeader;
        mPopupMenuInTable = evt.getSource() instanceof JTable;
        if (mPopupMenuInTable) {
            mPopupMenuRow = mTable.rowAtPoint(evt.getPoint());
        } else {
            mPopupMenuRow = -1;
        }
        // Compute the column
        Point clickedPoint = evt.getPoint();
        // A point that is on no row and not on the header is moved by the viewport's scroll offset
        // before the column lookup. Header points are used as they are, since the header's x
        // matches the table's x.
        if (mPopupMenuRow < 0 && !mPopupMenuInHeader) {
            Container container = mTable.getParent();
            if (container instanceof JViewport) {
                Point viewPosition = ((JViewport) container).getViewPosition();
                clickedPoint.x += viewPosition.x;
            }
        } else if (mPopupMenuInTable && mAutoRowSelectionForPopupMenu) {
            mTable.setRowSelectionInterval(mPopupMenuRow, mPopupMenuRow);
        }
        int popupMenuColumn = mTable.columnAtPoint(clickedPoint);
        setPopupMenuClickedColumnInternal(popupMenuColumn);

        // Handle column-action
        if (mPopupMenuColumn < 0) {
            setPopupMenuTableColumnInternal(null);
        } else {
            setPopupMenuTableColumnInternal((CommonTableColumn) mTable.getColumnModel().getColumn(mPopupMenuColumn));
        }
    }

    /**
     * Show the popup menu
     *
     * @param evt MouseEvent
     */
    public void showPopupMenu(MouseEvent evt) {
        JPopupMenu menu = getTablePopupMenu();

        // Set the clicked location
        setPopupMenuClickedLocation(evt);
        if (menu != null) {
            List columnActions = mPopupMenuSupport.getColumnActions();
            boolean selectedColumnInfo = (mPopupMenuTableColumn != null);
            // Column actions are enabled only when the click landed on a column.
            for (int i = 0; i < columnActions.size(); ++i)
                ((Action) columnActions.get(i)).setEnabled(selectedColumnInfo);
            // HideColumn Support
            if (mPopupMenuTableColumn != null) {
                mPopupMenuSupport.getHideColumnAction().setEnabled(mPopupMenuTableColumn.getSupportShowHide());
                mPopupMenuSupport.getAutoFitColumnAction().setEnabled(mPopupMenuTableColumn.getSupportAutoFit());
                Action action = mPopupMenuSupport.getShowHideBarChartColumnAction();
                // The bar chart action may be absent, so it is null-checked.
                if (action != null) {
                    action.setEnabled(mPopupMenuTableColumn.getSupportBarChart());
                }
                if (mPopupMenuTableColumn.getSupportBarChart()) {
                    mPopupMenuSupport.setShowHideBarChartMenuItemText(mPopupMenuTableColumn.isBarChartVisible());
                }
            }
            mPopupMenuSupport.showPopup(mPopupMenuInHeader, mPopupMenuInTable, mPopupMenuRow, mPopupMenuColumn);
            // Show the menu
            menu.show((Component) evt.getSource(), evt.getX(), evt.getY());
        }
    }

    /////////////////////////////////////////////////////
    //    TablePopupMouseAdapter Class
    public class TablePopupMouseAdapter extends MouseAdapter {

        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * of the two events reports it.
         */
        public void mousePressed(MouseEvent evt) {
            checkPopupTrigger(evt);
        }

        public void mouseReleased(MouseEvent evt) {
            checkPopupTrigger(evt);
        }

        protected void checkPopupTrigger(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                showPopupMenu(evt);
            }
        }
    }
}
