package com.raldaro.commonui.table;

import com.klg.jclass.swing.JCTreeTable;
import com.klg.jclass.swing.JCTreeTableSelectionModel;
import com.klg.jclass.util.swing.JCRowComparator;
import com.klg.jclass.util.swing.JCRowSortModel;
import com.klg.jclass.util.swing.JCRowSortTableModel;
import com.klg.jclass.util.swing.JCSortableTable;
import com.klg.jclass.util.treetable.JCTreeTableModel;
import com.klg.jclass.util.treetable.TreeTableSupport;
import com.klg.jclass.util.treetable.TreeWithSortableChildren;
import com.raldaro.commonui.metric.DisplayMetric;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BaseTreeTable extends JCTreeTable
						   implements CommonTableSupport
{
	protected TableSupport mTableSupport;

	protected TableStateSupport mTreeTableStateSupport;

	protected BaseTreeExpansionListener mTreeExpansionListener;

	protected BaseTreeRenderer mTreeRenderer;

	protected boolean mAllowDoRowSelectionChangeAction;

	protected BaseTreeTableRowSelectionListener mRowSelectionListener;

	protected boolean mFitLastColumnIndication;

	protected ComponentAdapter mFitLastColumnContainerListener;
	private boolean mExpandingInProgress = false;

	/**
	 * Constructor
	 * @param model JCTreeTableModel
	 */
	public BaseTreeTable(JCTreeTableModel model)
	{
		super(model);

		setUI(new BaseTreeTableUI());

		// Common table support.
		mTableSupport = new TableSupport(this);

		// Table state support.
		mTreeTableStateSupport = new CommonTableState(this, "Default", true);

		// Tree table renderer.
		mTreeRenderer = new BaseTreeRenderer();
		setDefaultRenderer(TreePath.class, mTreeRenderer);

		// Keep the current model.
		JCTreeTableModel treeTableModel = support.getTreeTableModel();

		// Create the tree table support and put it into the tree table.
		support = new BaseTreeTableSupport(this);

		// If this is suppose to be a sortable tree table, then install a tree table
		// model and comparator that will allow the tree nodes to be sorted.
		if (!support.isSortable() ||
			support.getView() != 1 ||
			model instanceof JCRowSortModel) {
		} else {
			// The wrap is skipped when the model is already a JCRowSortModel, so a sortable model
			// is never wrapped twice.
			treeTableModel = new TreeRowSortModel(model, new TableRowComparator(1));
		}

		// Put the kept (or sortable) model into the new support.
		support.setTreeTableModel(treeTableModel);

		// The model was read from the old support before it was replaced, then given to the new
		// one. setModel runs only after that, so the table receives a support that already holds
		// its model.
		setModel(support);

		// Set it so the node lines are drawn and the root is not visible.
		setShowNodeLines(1);
		setRootVisible(false);
		setShowsRootHandles(true);
		setScrollsOnExpand(false);

		// Make it sortable.
		setSortable(true);

		setSwitchPolicy(1);

		// Init the table.
		mTableSupport.initTable();

		addBaseTreeExpansionListener();
	}

	// Override so the look and feel always uses BaseTreeTableUI.
	public void updateUI()
	{
		// A look-and-feel change would otherwise install a default UI and lose the custom mouse
		// handling.
		setUI(new BaseTreeTableUI());
	}

	/**
	 *
	 * @return JCSortableTable
	 */
	public JCSortableTable getTable()
	{
		return this;
	}

	/**
	 *
	 * @return JCRowSortTableModel
	 */
	public JCRowSortTableModel getSortModel()
	{
		return sortModel;
	}

	/**
	 *
	 * @return TableSupport
	 */
	public TableSupport getTableSupport()
	{
		return mTableSupport;
	}

	/**
	 *
	 * @return TreeTableSupport
	 */
	public TreeTableSupport getTreeTableSupport()
	{
		return support; // from TreeTableSupport
	}

	/**
	 *
	 * @return BaseTreeRenderer
	 */
	public BaseTreeRenderer getTreeRenderer()
	{
		return mTreeRenderer;
	}

	/**
	 *
	 * @param comparator JCRowComparator
	 */
	public void setRowComparator(JCRowComparator comparator)
	{
		JCTreeTableModel treeModel = support.getTreeTableModel();
		// Without a TreeRowSortModel, set up in the constructor for sortable trees, the comparator
		// is ignored.
		if (treeModel instanceof TreeRowSortModel)
			((TreeRowSortModel)treeModel).setRowComparator(comparator);
	}

	/**
	 *
	 * @return JTableHeader
	 */
	protected JTableHeader createDefaultTableHeader()
	{
		// Override to set up the col/view index translator.
		return new CommonTableHeader(columnModel);
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean getAllowDoRowSelectionChangeAction()
	{
		return mAllowDoRowSelectionChangeAction;
	}

	/**
	 *
	 * @param allow boolean
	 */
	public void setAllowDoRowSelectionChangeAction(boolean allow)
	{
		// The listener is added or removed only when the flag actually changes, so repeated calls
		// never register it twice.
		if (mAllowDoRowSelectionChangeAction != allow) {
			if (allow) {
				mRowSelectionListener = new BaseTreeTableRowSelectionListener();
				getSelectionModel().addListSelectionListener(mRowSelectionListener);
			} else {
				getSelectionModel().removeListSelectionListener(mRowSelectionListener);
				mRowSelectionListener = null;
			}
		}
		mAllowDoRowSelectionChangeAction = allow;
	}

	/**
	 *
	 * @param rowIndex int
	 * @param columnIndex int
	 * @param toggle boolean
	 * @param extend boolean
	 */
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
	{
		// With row selection actions disallowed, a modifier click replaces the selection instead
		// of extending it.
		if (!mAllowDoRowSelectionChangeAction) {
			toggle = false; // disallow row selection update by removing the 'toggle' flag
		}
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	/**
	 *
	 * @param treeTableStateSupport TableStateSupport
	 */
	public void setTableState(TableStateSupport treeTableStateSupport)
	{
		// Override to set to this object.
		mTreeTableStateSupport = treeTableStateSupport;
	}

	/**
	 *
	 * @return TableStateSupport
	 */
	public TableStateSupport getTableState()
	{
		return mTreeTableStateSupport;
	}

	/**
	 * Clear out the tree table expanded state.
	 */
	public void clearExpandedState()
	{
		// See also BaseTreeTableSupport.clearExpandedState.
		support.clearExpandedState();
	}

	/**
	 *
	 * @param idx int
	 * @see TableSupport
	 */
	public void setNameModelIndexColumn(int idx)
	{
		mTableSupport.setNameModelIndexColumn(idx);
	}

	/**
	 *
	 * @return int
	 */
	public int getNameColumn()
	{
		return mTableSupport.getNameColumn();
	}

	/**
	 * Return the tree column.
	 * @return int
	 */
	public int getTreeColumn()
	{
		// The tree is drawn in the name column, so the two indexes are always the same.
		return getNameColumn();
	}

	/**
	 *
	 * @param modelIdx int
	 * @return int
	 */
	public int getColumnViewIndex(int modelIdx)
	{
		return mTableSupport.getColumnViewIndex(modelIdx);
	}

	/**
	 *
	 * @param modelIdx int
	 * @see TableSupport
	 * @return TableColumn
	 */
	public TableColumn createSortableTableColumn(int modelIdx)
	{
		return new CommonTableColumn(modelIdx, this);
	}

	/**
	 *
	 * @param modelIdx int
	 * @param column CommonTableColumn
	 * @param displayMetric DisplayMetric
	 */
	public void setDisplayMetricToTableColumn(int modelIdx, CommonTableColumn column, DisplayMetric displayMetric)
	{
		// Now see if we can hook the metric to a 'table' renderer.
		mTableSupport.setDisplayMetricToTableColumn(modelIdx, column, displayMetric);
	}

	/**
	 *
	 * @param tableColumns CommonTableColumn[]
	 * @param tableColumnNames String[][]
	 */
	public void setCoTableColumns(CommonTableColumn[] tableColumns, String[][] tableColumnNames)
	{
		// Tell client to set the available columns to use with the table.
		mTableSupport.setCoTableColumns(tableColumns, tableColumnNames);
	}

	/**
	 *
	 * @param columns CommonTableColumn[]
	 * @param columnNames String[]
	 * @see TableSupport
	 */
	public void setCurrentCoTableColumns(CommonTableColumn[] columns, String[] columnNames)
	{
		mTableSupport.setCurrentCoTableColumns(columns, columnNames);
	}

	/**
	 * Reload the model from the base tree node.
	 */
	public void reloadModel()
	{
		// Get the base tree model.
		TreeWithSortableChildren treeModel = (TreeWithSortableChildren)getTreeTableModel();

		// The tree table model must implement TreeWithSortableChildren, and an unsorted one must
		// wrap a DefaultTreeModel, or these casts throw. The expanded state is reset after the
		// reload because it refers to the old nodes.
		if (treeModel instanceof TreeRowSortModel) {
			((TreeRowSortModel)treeModel).reload();
		} else {
			((DefaultTreeModel)treeModel.getModel()).reload();
		}
		((BaseTreeTableSupport)support).resetOnModelReload();
	}

	/**
	 * Do layout.
	 */
	public void doLayout()
	{
		// Suppress change events during the layout.
		mTableSupport.setNoChangeEvent(true);

		// Do the standard layout.
		super.doLayout();

		// Grow the last column if necessary.
		if (mFitLastColumnIndication) {
			// Change events are still suppressed here, so fitting the last column fires none. The
			// parent resize listener is added once, and only after the table has a parent.
			doFitLastColumnToViewWidth();
			Container parent = getParent();
			if (parent != null && mFitLastColumnContainerListener == null) {
				mFitLastColumnContainerListener = new ComponentAdapter()
				{
					public void componentResized(ComponentEvent e)
					{
						doFitLastColumnToViewWidth();
					}
				};
				parent.addComponentListener(mFitLastColumnContainerListener);
			}
		}


		// Back to enabling events
		mTableSupport.setNoChangeEvent(false);
	}

	/**
	 *
	 * @param renderer TableCellRenderer
	 * @return boolean
	 */
	public boolean isJCTreeTableRenderer(TableCellRenderer renderer)
	{
		return (renderer instanceof JCTreeTable.Renderer);
	}

	/**
	 *
	 * @param columnOrder int[]
	 */
	public void setColumnOrder(int[] columnOrder)
	{
		mTableSupport.setColumnOrder(columnOrder);
	}

	/**
	 *
	 * @param columnWidths int[]
	 */
	public void setColumnWidths(int[] columnWidths)
	{
		mTableSupport.setColumnWidths(columnWidths);
	}

	/**
	 *
	 * @param visibleColumn boolean[]
	 */
	public void setColumnVisible(boolean[] visibleColumn)
	{
		mTableSupport.setColumnVisible(visibleColumn);
	}

	/**
	 *
	 * @return boolean[]
	 */
	public boolean[] getColumnVisible()
	{
		return mTableSupport.getColumnVisible();
	}

	/**
	 *
	 * @param showBarChart boolean[]
	 */
	public void setColumnBarChartVisible(boolean[] showBarChart)
	{
		mTableSupport.setColumnBarChartVisible(showBarChart);
	}

	/**
	 *
	 * @param columnIndex int
	 * @param visible boolean
	 * @param fireChangeEvent boolean
	 */
	public void setVisibleColumn(int columnIndex, boolean visible, boolean fireChangeEvent)
	{
		mTableSupport.setVisibleColumn(columnIndex, visible, fireChangeEvent);
	}

	/**
	 *
	 * @param tableColumn CommonTableColumn
	 * @param visible boolean
	 * @param fireChangeEvent boolean
	 */
	public void setVisibleColumn(CommonTableColumn tableColumn, boolean visible, boolean fireChangeEvent)
	{
		mTableSupport.setVisibleColumn(tableColumn, visible, fireChangeEvent);
	}

	/**
	 * (Re)Auto-fit the visible table column widths.
	 * This call goes to the table support.
	 * See the TableSupport for more documentation.
	 * @see TableSupport
	 */
	public void doAllAutoFitColumns()
	{
		// This call goes to the table support.
		mTableSupport.doAllAutoFitColumns();
	}

	/**
	 *
	 * @param column int
	 */
	public void doAutoFitColumn(int column)
	{
		// This call goes to the table support.
		mTableSupport.doAutoFitColumn(column);
	}

	/**
	 *
	 * @param column int
	 * @param maxWidth int
	 */
	public void doAutoFitColumn(int column, int maxWidth)
	{
		// This call goes to the table support.
		mTableSupport.doAutoFitColumn(column, maxWidth);
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isInitialTableStateEmpty()
	{
		// Go back to the table state.
		return getTableState().isEmptyState();
	}

	/**
	 * Init the table and try to fit all of the columns within the view.
	 */
	public void doInitialBestAutoFit()
	{
		doInitialBestAutoFit(false); // don't fire the change event
	}

	/**
	 *
	 * @param value boolean
	 */
	public void setExpandingInProgress(boolean value)
	{
		mExpandingInProgress = value;
	}

	/**
	 *
	 * @param userInitiated boolean
	 */
	public void doInitialBestAutoFit(final boolean userInitiated)
	{
		// Without a viewport parent no fitting happens, but the table state is still marked as no
		// longer empty.
		Container parent = getParent();
		if (parent != null && parent instanceof JViewport) {
			int viewWidth = parent.getWidth();
			// A zero view width means the viewport is not laid out yet. The call is retried on a
			// later event cycle and repeats until the width is non-zero.
			if (viewWidth == 0) {
				// The view is not sized yet; try again later.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {
						doInitialBestAutoFit(userInitiated);
					}
				});
				return;
			}
			// Fill up the view with columns.
			doAutoFitColumnsToViewWidth(viewWidth, false, false, false, userInitiated);
		}
		// Table initialized.
		getTableState().setEmptyState(false);
	}

	/**
	 *
	 * @param visibleRowsOnly boolean
	 * @param userInitiated boolean
	 */
	public void doExtendedAutoFit(final boolean visibleRowsOnly, final boolean userInitiated)
	{
		Container parent = getParent();
		if (parent != null && parent instanceof JViewport) {
			int viewWidth = parent.getWidth();
			if (viewWidth == 0) {
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {
						doExtendedAutoFit(visibleRowsOnly, userInitiated);
					}
				});
				return;
			}
			// Fill up the view with columns.
			doAutoFitColumnsToViewWidth(viewWidth, true, true, visibleRowsOnly, userInitiated);
		}
	}

	/**
	 * (Re)Auto-fit the visible table column widths to the view width.
	 * This call goes to the table support.
	 * @param viewWidth int
	 * @param allowResizeFirst boolean
	 * @param allowResizeLast boolean
	 * @param visibleRowsOnly boolean
	 * @param userInitiated boolean
	 * See the TableSupport for more documentation.
	 * @see TableSupport
	 */
	public void doAutoFitColumnsToViewWidth(int viewWidth, boolean allowResizeFirst, boolean allowResizeLast,
											boolean visibleRowsOnly, boolean userInitiated)
	{
		mTableSupport.doAutoFitColumnsToViewWidth(viewWidth, allowResizeFirst, allowResizeLast, visibleRowsOnly, userInitiated);
	}

	/**
	 *
	 * @param fitToViewWidth boolean
	 */
	public void setFitLastColumnToViewWidth(boolean fitToViewWidth)
	{
		mFitLastColumnIndication = fitToViewWidth;

		Container parent = getParent();
		// The listener is removed only when fitting is turned off and a parent exists. Clearing
		// the field lets doLayout add a fresh one if fitting is turned on again.
		if (parent != null && !mFitLastColumnIndication && mFitLastColumnContainerListener != null) {
			parent.removeComponentListener(mFitLastColumnContainerListener);
			// Allow doLayout to add it again.
			mFitLastColumnContainerListener = null;
		}
	}

	/**
	 * Grow the last column in the table to fill up the view width (of the table).
	 * This call goes to the table support.
	 */
	public void doFitLastColumnToViewWidth()
	{
		Container parent = getParent();
		if (parent != null && parent instanceof JViewport) {
			int viewWidth = parent.getWidth();
			if (viewWidth == 0) {
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {
						doFitLastColumnToViewWidth();
					}
				});
				return;
			}
			// This call goes to the table support.
			mTableSupport.doFitLastColumnToViewWidth(viewWidth);
		}
	}

	/**
	 * Return the larget width by using the widest formatted value text for the column and the header text too.
	 * @param columnIdx int
	 * @return int
	 */
	public int getColumnMaxFormattedTextWidth(int columnIdx)
	{
		return mTableSupport.getColumnMaxFormattedTextWidth(columnIdx);
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean hasAnyBarChartColumns()
	{
		return mTableSupport.hasAnyBarChartColumns();
	}

	/**
	 *
	 * @param columnIndex int
	 * @param fireChangeEvent boolean
	 */
	public void doShowHideBarChart(int columnIndex, boolean fireChangeEvent)
	{
		mTableSupport.doShowHideBarChart(columnIndex, fireChangeEvent);
	}

	/**
	 *
	 * @param column CommonTableColumn
	 * @param visible boolean
	 * @param fireChangeEvent boolean
	 */
	public void doShowHideBarChart(CommonTableColumn column, boolean visible, boolean fireChangeEvent)
	{
		mTableSupport.doShowHideBarChart(column, visible, fireChangeEvent);
	}

    /**
     * Overridden from JTable.
     */
    public void columnMoved(TableColumnModelEvent e) {
	    // Fire the column state change event.
		int fromColumnIdx = e.getFromIndex();
		int toColumnIdx = e.getToIndex();
		// Swing can report columnMoved with equal indexes, such as during a drag that has not
		// crossed a column. Only a real move fires a state event, but the table support is told on
		// every call.
		if (fromColumnIdx != toColumnIdx) {
			// The model did change - move the column.
			fireTableStateChangeEvent(
				new TableStateChangeEvent(this,
										  TableStateChangeEvent.COLUMN_REORDERED,
										  fromColumnIdx,
										  toColumnIdx));
		}

		super.columnMoved(e);
		mTableSupport.columnMoved(fromColumnIdx, toColumnIdx);
    }

	/**
	 * Override to fire the table state change event.
	 * @param column int
	 */
	public void sort(int column)
	{
		// Only this one-argument form fires the sort state event. sort(column, keepSelectedRows)
		// sorts silently.
		sort(column, true);	// By default, keep the selected rows.

		// Fire the table state change event.
		fireTableStateChangeEvent(
			new TableStateChangeEvent(this,
									  TableStateChangeEvent.COLUMN_SORTED,
									  column,
									  -1));
	}

	/**
	 *
	 * @param column int
	 * @param keepSelectedRows boolean
	 */
	public void sort(int column, boolean keepSelectedRows)
	{
		// If the flag is set, keep selections seen in the old state.
		if (keepSelectedRows && mTreeTableStateSupport != null) {
			// Selections are saved before and restored after the sort so the same rows stay
			// selected after they change position. Nothing is kept when no table state is set.
			mTreeTableStateSupport.saveSelections();
		}

		// Sort.
		super.sort(column);

		// Restore the selections.
		if (keepSelectedRows && mTreeTableStateSupport != null) {
			mTreeTableStateSupport.restoreSelections();
		}
	}

	/**
	 * If the row is not visible, then scroll it to the visible area in the used view.
	 * @param row int
	 */
	public void scrollRowToView(int row)
	{
		// Find the viewport parent.
		Container parent = getParent();
		// The nearest JViewport ancestor is used even if other containers sit between it and the
		// table.
		while (parent != null && !(parent instanceof JViewport))
			parent = parent.getParent();
		if (parent != null && parent instanceof JViewport) {
			// Get the view rectangle.
			JViewport viewport = (JViewport)parent;
			Rectangle vr = viewport.getViewRect();

			// Get the row rectangle.
			Rectangle rr = getCellRect(row, 0, true);
			if (rr != null && vr != null) {
				// Is row inside the scroll view?
				if (rr.y >= vr.y && rr.y <=(vr.y + vr.height - rr.height)) {
					// Nothing to do.
					return;
				}
				// Using the view's own x keeps the horizontal scroll position unchanged.
				rr.x = vr.x;	// no horizontal scolling.
				scrollRectToVisible(rr);
			}
		}
	}

	/**
	 *
	 * @return int
	 */
	public int getFirstVisibleRow()
	{
		int visibleRow = 0;
		// Find the viewport parent.
		Container parent = getParent();
		while (parent != null && !(parent instanceof JViewport))
			parent = parent.getParent();
		if (parent != null && parent instanceof JViewport) {
			Point startPos = ((JViewport)parent).getViewPosition();
			// rowAtPoint gives -1 when no row is at the view's top-left, for example in an empty
			// table. Without a viewport the result is 0.
			visibleRow = rowAtPoint(startPos);
		}
		return visibleRow;
	}

	public void addBaseTreeExpansionListener()
	{
		// Listen for tree node expansion/contraction.
		if (mTreeExpansionListener == null) {
			// One listener instance is reused so removeBaseTreeExpansionListener can remove
			// exactly the one that was added. The field is not cleared on removal.
			mTreeExpansionListener = new BaseTreeExpansionListener();
		}
		addTreeExpansionListener(mTreeExpansionListener);
	}

	public void removeBaseTreeExpansionListener()
	{
		if (mTreeExpansionListener != null)
			removeTreeExpansionListener(mTreeExpansionListener);
	}

	/**
	 *
	 * @param path TreePath
	 * @param isExpanded boolean
	 */
	public void expandedStateChanged(TreePath path, boolean isExpanded)
	{
		fireTableStateChangeEvent(
			new TableStateChangeEvent(this,
									  TableStateChangeEvent.TREE_EXPANDED_COLLAPSED,
									  -1, -1));
	}

	/**
	 *
	 * @param value boolean
	 */
	public void setFireTableStateChangeEventIndication(boolean value)
	{
		mTableSupport.setFireTableStateChangeEventIndication(value);
	}

	/**
	 *
	 * @return JToolTip
	 * @see TableSupport
	 */
	public JToolTip createToolTip()
	{
		JToolTip toolTip = super.createToolTip();
		// Every tooltip created is handed to the table support before it is shown.
		mTableSupport.setTableToolTipComponent(toolTip);
		return toolTip;
	}

	/**
	 *
	 * @param event MouseEvent
	 * @return String
	 */
	public String getToolTipText(MouseEvent event)
	{
		return mTableSupport.getTableCellToolTipText(event);
	}

	/**
	 *
	 * @param event MouseEvent
	 * @return Point
	 */
	public Point getToolTipLocation(MouseEvent event)
	{
		return mTableSupport.getTableCellToolTipLocation(event);
	}

	/**
	 *
	 * @param tableEvent TableStateChangeEvent
	 */
	public void fireTableStateChangeEvent(TableStateChangeEvent tableEvent)
	{
		mTableSupport.fireTableStateChangeEvent(tableEvent);
	}

	/**
	 *
	 * @param tableListener TableStateChangeListener
	 * @see TableSupport
	 */
	public void addTableStateChangeListener(TableStateChangeListener tableListener)
	{
		mTableSupport.addTableStateChangeListener(tableListener);
	}

	/**
	 *
	 * @param tableListener TableStateChangeListener
	 */
	public void removeTableStateChangeListener(TableStateChangeListener tableListener)
	{
		mTableSupport.removeTableStateChangeListener(tableListener);
	}

	/**
	 *
	 * @param popupMenuSupport TablePopupMenuSupport
	 * @see TableSupport
	 */
	public void setTablePopupMenuSupport(TablePopupMenuSupport popupMenuSupport)
	{
		mTableSupport.setTablePopupMenuSupport(popupMenuSupport);
	}

	/**
	 *
	 * @return TablePopupMenuSupport
	 */
	public TablePopupMenuSupport getTablePopupMenuSupport()
	{
		return mTableSupport.getTablePopupMenuSupport();
	}

	/**
	 *
	 * @param tablePopupMenu JPopupMenu
	 */
	public void setTablePopupMenu(JPopupMenu tablePopupMenu)
	{
		mTableSupport.setTablePopupMenu(tablePopupMenu);
	}

	/**
	 *
	 * @return JPopupMenu
	 */
	public JPopupMenu getTablePopupMenu()
	{
		return mTableSupport.getTablePopupMenu();
	}

	/**
	 *
	 * @return int
	 */
	public int getPopupMenuClickedRow()
	{
		return mTableSupport.getPopupMenuClickedRow();
	}

	/**
	 *
	 * @return int
	 */
	public int getPopupMenuClickedColumn()
	{
		return mTableSupport.getPopupMenuClickedColumn();
	}

	/**
	 *
	 * @return MouseAdapter
	 */
	public MouseAdapter getTablePopupMouseListener()
	{
		return mTableSupport.mPopupMouseListener;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean getAutoRowSelectionForPopupMenu() {
		return mTableSupport.getAutoRowSelectionForPopupMenu();
	}

	/**
	 *
	 * @param autoRowSelectionForPopupMenu boolean
	 */
	public void setAutoRowSelectionForPopupMenu(boolean autoRowSelectionForPopupMenu)
	{
		mTableSupport.setAutoRowSelectionForPopupMenu(autoRowSelectionForPopupMenu);
	}

	/**
	 *
	 * @return MouseAdapter
	 */
	protected MouseAdapter createTableHeaderMouseListener()
	{
		// Override for our header popup menu support.
		return new BaseTableHeaderMouseListener();
	}

	/**
	 * Override to handle the enter key before the TreeTable class does it.
	 * @param event KeyEvent
	 */
	public void processKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		int keyID = event.getID();
		// Enter is acted on only at release and only with a selected row. Enter never reaches
		// super, so the default table Enter action does not run.
		if (keyCode == KeyEvent.VK_ENTER) {
			// Handle the enter key on release and give the table focus.
			if (keyID == KeyEvent.KEY_RELEASED) {
				int row = getSelectedRow();
				if (row < 0)
					return;
				processEnterKeyEvent(event, row);
				grabFocus();
			}
		} else if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
			// Space toggles, Left only collapses and Right only expands, all acted on at release.
			// Press and release of these keys never reach super, so the default table handling for
			// them is suppressed.
			if (keyID == KeyEvent.KEY_RELEASED)
				doTreeNodeExpansion(keyCode);
			// Super is not called for VK_SPACE, VK_LEFT or VK_RIGHT.
		} else if (keyID == KeyEvent.KEY_RELEASED && (keyCode == KeyEvent.VK_C || keyCode == KeyEvent.VK_INSERT) &&
				   event.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
			// Copy to the clipboard via control-C or control-Insert.
			mTableSupport.copySelectedRowToClipboard();
		} else if (keyCode == KeyEvent.VK_TAB &&
				  (event.getModifiersEx() == InputEvent.SHIFT_DOWN_MASK || event.getModifiersEx() == 0)) {
			// Handle the tab key press.
			if (keyID == KeyEvent.KEY_PRESSED) {
				int row = getSelectedRow();
				// Only plain Tab and Shift-Tab reach here. Tab becomes Down and Shift-Tab becomes
				// Up, wrapping at the ends. With no selection (row -1), Tab on an empty table (0
				// rows, so -1 == 0-1) becomes Ctrl-Home.
				if (event.getModifiersEx() == 0) {
					// Tab key.
					if (row == getRowCount()-1) {
						// Go to top of table. Change it to a CTRL_DOWN_MASK VK_HOME. Let it keep going.
						event = new KeyEvent((Component)event.getSource(), keyID, event.getWhen(), InputEvent.CTRL_DOWN_MASK,
											 KeyEvent.VK_HOME, event.getKeyChar(), event.getKeyLocation());
					} else {
						// Change the key to VK_DOWN and let it keep going.
						event.setKeyCode(KeyEvent.VK_DOWN);
					}
				} else {
					// Shift-Tab key.
					if (row != 0) {
						// Change it to VK_UP without Shift, so the selection moves instead of growing.
						event = new KeyEvent((Component)event.getSource(), keyID, event.getWhen(), 0,
											 KeyEvent.VK_UP, event.getKeyChar(), event.getKeyLocation());
					} else {
						// Go to end of table. Change it to a CTRL_DOWN_MASK VK_END. Let it keep going.
						event = new KeyEvent((Component)event.getSource(), keyID, event.getWhen(), InputEvent.CTRL_DOWN_MASK,
											 KeyEvent.VK_END, event.getKeyChar(), event.getKeyLocation());
					}
				}
				// A new KeyEvent is built for the wrap cases and Shift-Tab because both the key code
				// and the modifiers change, and setKeyCode cannot change the modifiers. A Tab release
				// never reaches super.
				super.processKeyEvent(event);
			}
		} else
			super.processKeyEvent(event);
	}

	/**
	 * Handle expanding or collapsing a node. End user can also call this with their own custom key if they want.
	 * @param code int
	 */
	protected void doTreeNodeExpansion(int code)
	{
		// Expand or collapse the node if it is a non-leaf node.
		int row = getSelectedRow();
		if (row < 0)
			return;
		TreePath path = getPathForRow(row);
		// Every path component here is assumed to be a TreeNode, and leaf nodes are left alone.
		TreeNode node = (TreeNode)path.getLastPathComponent();
		if (!node.isLeaf()) {
			if (support.isExpanded(path)) {
				if (code == KeyEvent.VK_SPACE || code == KeyEvent.VK_LEFT) {
					collapsePath(path);
					scrollRowToView(row);
				}
			} else {
				// The path isn't expanded yet. Expand it.
				if (code == KeyEvent.VK_SPACE || code == KeyEvent.VK_RIGHT) {
					expandPath(path);
					scrollRowToView(row);
				}
			}
		}
	}

	/**
	 *
	 * @param event KeyEvent
	 * @param row int
	 */
	public void processEnterKeyEvent(KeyEvent event, int row)
	{
	}

	/**
	 *
	 * @param event MouseEvent
	 * @param row int
	 * @return boolean
	 */
	public boolean processDoubleClickMouseEvent(MouseEvent event, int row)
	{
		// Returning true means a double click always gives the table focus, whatever row was hit.
		return true; // Always give focus regardless of any row selections.
	}

	/**
	 * A subclass can override this to do something when a row changes.
	 * @param row int
	 */
	public void doSingleRowSelectionChange(int row)
	{
		// This can be overridden.
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isExpandPathRowUsingSeparateThread()
	{
		return false;
	}

	/**
	 *
	 * @param thread Thread
	 */
	protected void expandPathRowBegun(Thread thread)
	{
	}

	protected void expandPathRowCompleted()
	{
	}

	public class BaseTreeTableRowSelectionListener implements ListSelectionListener
	{
		/**
		 *
		 * @param event ListSelectionEvent
		 */
		public void valueChanged(ListSelectionEvent event)
		{
			// Adjusting events are ignored so a drag reports only its final selection.
			// getSelectedRow gives -1 when the selection is cleared, and subclasses receive that
			// -1.
			if (event.getValueIsAdjusting())
				return;
			// Do the action stuff.
			int row = getSelectedRow();
			doSingleRowSelectionChange(row);
		}
	}

	protected class BaseTreeTableUI extends JCTreeTable.TreeTableUI
	{
		protected BaseTreeTableUI()
		{
		}

		/**
		 *
		 * @return MouseInputListener
		 */
		protected MouseInputListener createMouseInputListener()
		{
			// Create a special mouse input handler that does specific things for us.
			return new BaseTreeTableMouseInputHandler();
		}

		/**
		 * Special mouse input handler that handles double click events.
		 */
		protected class BaseTreeTableMouseInputHandler extends JCTreeTable.TreeTableUI.TreeTableMouseInputHandler
		{
			protected BaseTreeTableMouseInputHandler()
			{
			}

			/**
			 * Override to select a row when the tree control box is pressed, handle double clicks
			 * and give the table focus.
			 * @param event MouseEvent
			 */
			public void mousePressed(MouseEvent event)
			{
				// The selected row.
				int selectedRow = table.getSelectedRow();

				// Use the default logic.
				super.mousePressed(event);

				boolean useRow = false;

				// Pressing a tree control box with nothing selected selects the clicked row, so
				// the popup menu and row actions have a row to work on.
				if (mousePressedInControlBox) {
					// Pick tree node to get a selected table row. Use the selected row if there is one
					// selected otherwise force it by using the node row index.
					if (table.getSelectedRow() < 0) {
						int clickRow = table.rowAtPoint(event.getPoint());
						table.addRowSelectionInterval(clickRow, clickRow);
					}
					useRow = true;
				}

				if (event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1) {
					// processDoubleClickMouseEvent returning true is what gives the table focus
					// after a left double click.
					int row = BaseTreeTable.this.getRowForLocation(event.getX(), event.getY());
					if (processDoubleClickMouseEvent(event, row)) {
						useRow = true;
					}
				}
				if (useRow) {
					// Give focus so the popup menu will still work.
					table.grabFocus();
				}
			}
		} // end of BaseTreeTableMouseInputHandler
	} // end of BaseTreeTableUI

	public class BaseTreeExpansionListener implements TreeExpansionListener
	{
		/**
		 *
		 * @param event TreeExpansionEvent
		 */
		public void treeExpanded(TreeExpansionEvent event)
		{
			// Notify expansion.
			expandedStateChanged(event.getPath(), true);
		}

		/**
		 *
		 * @param event TreeExpansionEvent
		 */
		public void treeCollapsed(TreeExpansionEvent event)
		{
			// Notify collapse.
			expandedStateChanged(event.getPath(), false);
		}
	}

	/**
	 * Collapsed node icon: a box with a plus sign.
	 */
	private class CollapsedIcon extends ImageIcon
	{
		public void paintIcon(Component component, Graphics graphics, int x, int y)
		{
			graphics.setColor(BaseTreeTable.this.getBackground());
			graphics.fillRect(x, y, 8, 8);
			Color foreground = BaseTreeTable.this.getForeground();
			graphics.setColor(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 150));
			graphics.drawRect(x, y, 8, 8);
			// The horizontal and vertical strokes cross at the box centre, (x+4, y+4), to form the
			// plus sign.
			graphics.drawLine(x + 2, y + 4, x + 6, y + 4);
			graphics.drawLine(x + 4, y + 2, x + 4, y + 6);
		}

		public int getIconWidth()
		{
			return 8;
		}

		public int getIconHeight()
		{
			return 8;
		}
	}

	/**
	 * Expanded node icon: a box with a minus sign.
	 */
	private class ExpandedIcon extends ImageIcon
	{
		public void paintIcon(Component component, Graphics graphics, int x, int y)
		{
			graphics.setColor(BaseTreeTable.this.getBackground());
			graphics.fillRect(x, y, 8, 8);
			Color foreground = BaseTreeTable.this.getForeground();
			graphics.setColor(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 150));
			graphics.drawRect(x, y, 8, 8);
			// This is the same box as the collapsed icon, drawn without the vertical stroke.
			graphics.drawLine(x + 2, y + 4, x + 6, y + 4);
		}

		public int getIconWidth()
		{
			return 8;
		}

		public int getIconHeight()
		{
			return 8;
		}
	}

	protected class BaseTreeRenderer extends JCTreeTable.Renderer
	{
		// Type-safe renderer used if needed.
		DisplayMetricTableCellRenderer mRenderer;

		public BaseTreeRenderer()
		{
			// Use the DisplayMetric renderer.

			// The inherited renderer field is replaced, and mRenderer keeps a typed reference to
			// it so callers need no cast.
			renderer = new DisplayMetricTableCellRenderer(null);
			mRenderer = (DisplayMetricTableCellRenderer)renderer;
		}

		/**
		 *
		 * @return DisplayMetricTableCellRenderer
		 */
		public DisplayMetricTableCellRenderer getRenderer()
		{
			return mRenderer;
		}

		/**
		 *
		 * @param displayMetric DisplayMetric
		 */
		public void setDisplayMetric(DisplayMetric displayMetric)
		{
			mRenderer.setDisplayMetric(displayMetric);
		}

		/**
		 * Override to never render the cell as having focus.
		 * @param component JComponent
		 * @param value Object
		 * @param isSelected boolean
		 * @param isFocus boolean
		 * @param row int
		 * @param column int
		 * @return Component
		 */
		public Component getTableCellRendererComponent(JTable component,
													   Object value,
													   boolean isSelected,
													   boolean isFocus,
													   int row,
													   int column)
		{
			// Don't use focus to change the background.
			return super.getTableCellRendererComponent(component, value, isSelected, false, row, column);
		}

		/**
		 *
		 * @param event MouseEvent
		 * @return String
		 */
		public String getToolTipText(MouseEvent event)
		{
			return mRenderer.getToolTipText(event);
		}
	}

	protected class BaseTableHeaderMouseListener extends JCSortableTable.TableHeaderMouseListener
	{
		protected boolean isPopupTriggered;

		protected BaseTableHeaderMouseListener()
		{
		}

		/**
		 * Overridden to auto-fit on a double click over a resize area, otherwise sort.
		 */
		public void mouseClicked(MouseEvent event)
		{
			// See if it is on a resize heading, then check for the auto-size call.
			int resizeColumn = mTableSupport.getResizingColumn(event);
			// A click over a resize area never sorts. Only a double click there auto-fits the
			// column, and a single click does nothing.
			if (resizeColumn != -1) {
				if (event.getClickCount() > 1) {
					// Auto-fit this column.
					mTableSupport.doAutoFitColumn(resizeColumn);
				}
			}
			// Sort if we didn't just come from the popup trigger.
			else if (!isPopupTriggered) {
				// Let the super handle the click.
				super.mouseClicked(event);
			}
		}
		/**
		 *
		 * @param event MouseEvent
		 */
		public void mousePressed(MouseEvent event)
		{
			isPopupTriggered = false;
			doHeaderMouseEvent(event);
		}
		/**
		 *
		 * @param event MouseEvent
		 */
		public void mouseReleased(MouseEvent event)
		{
			doHeaderMouseEvent(event);
		}
		/**
		 *
		 * @param event MouseEvent
		 */
		protected void doHeaderMouseEvent(MouseEvent event)
		{
			// Some platforms report the popup trigger on press and others on release, so both are
			// checked. Once set, the flag holds until the next press, so the click that follows a
			// popup does not sort.
			if (!isPopupTriggered) {
				// Check this one first if it wasn't set for the pressed.
				isPopupTriggered = event.isPopupTrigger();
			}
			// Special support for the table header.
			if (isPopupTriggered) {
				mTableSupport.showPopupMenu(event);
			}
		}

	} // end of BaseTableHeaderMouseListener

	/**
	 * This class can be instantiated and used within a TreeTable or subclass.
	 */
	public class BaseTreeTableSupport extends TreeTableSupport
	{
		/**
		 * @param table The table to be associated with the support.
		 */
		public BaseTreeTableSupport(JComponent table)
		{
			super(table);
		}

		/**
		 * @param table The GUI component associated with the support
		 * @param model The JCTreeTable model
		 */
		public BaseTreeTableSupport(JComponent table, JCTreeTableModel model)
		{
			super(table, model);
		}

		/**
		 * Clear the expanded state and map the tree table again.
		 */
		public void resetOnModelReload() {
			clearExpandedState();
			// The expanded state is cleared before the tree table is mapped again, so the new
			// mapping does not reuse paths from the replaced nodes.
			mapTreeTable(false);
		}

		/**
		 * Override to preserve the selection mode when clearing out the expanded state of the tree.
		 * @param didReleaseListeners boolean
		 * @see TreeTableSupport
		 */
		protected void clearExpandedState(boolean didReleaseListeners)
		{
			// If this support is being used with a JCTreeTable, keep its selection mode.
			int selectionMode = -1;
			JCTreeTable treeTable = null;
			// The selection mode is read before super clears the expanded state and reapplied
			// afterwards. -1 means no mode was found, and then nothing is reapplied. The selection
			// model is fetched again because it may have changed.
			if (visualComponent instanceof JCTreeTable) {
				treeTable = (JCTreeTable)visualComponent;
				JCTreeTableSelectionModel selectionModel = treeTable.getTreeSelectionModel();
				if (selectionModel != null)
					selectionMode = selectionModel.getListSelectionModel().getSelectionMode();
			}

			// Clear the expanded state in the base support;
			super.clearExpandedState(didReleaseListeners);

			// Reset the selection mode if we can.
			if (treeTable != null) {
				JCTreeTableSelectionModel selectionModel = treeTable.getTreeSelectionModel();
				if (selectionModel != null && selectionMode != -1)
					selectionModel.getListSelectionModel().setSelectionMode(selectionMode);
			}
		}

		/**
		 * Override to match the table background and foreground colors.
		 * @param graphics Graphics
		 * @param row int
		 * @param column int
		 * @see TreeTableSupport
		 */
		public void prepareCellForRender(Graphics graphics, int row, int column)
		{
			// These fields are set before calling super so the node lines and background drawn by
			// super follow the current table colors. Alpha 150 of 255 makes the lines a partly
			// transparent foreground.
			tableBackground = BaseTreeTable.this.getBackground();
			Color tableForeground = BaseTreeTable.this.getForeground();
			lineColor = new Color(tableForeground.getRed(), tableForeground.getGreen(), tableForeground.getBlue(), 150);
			super.prepareCellForRender(graphics, row, column);
		}

		/**
		 * Override to use our own expanded/collapsed icons.
		 *
		 */
		public void inferLookAndFeel()
		{
			// Save the scrollsOnExpand before calling super and restore it afterwards.
			boolean scrollsOnExpand = this.scrollsOnExpand;
			super.inferLookAndFeel();
			this.scrollsOnExpand = scrollsOnExpand;
			expandedIcon = new ExpandedIcon();
			collapsedIcon = new CollapsedIcon();
		}

		/**
		 * Override to optionally use a separate thread to expand the path row.
		 * @param path TreePath
		 * @param row int
		 */
		protected void expandPathRow(TreePath path, int row)
		{
			// An already expanded path returns here without touching mExpandingInProgress.
			if (isExpanded(path)) {
				// Node is already expanded; don't expand it again.
				return;
			}
			// The flag is set before either branch. The inline branch clears it right after
			// expanding. The threaded branch leaves it set, and collapsePathRow ignores every
			// collapse until setExpandingInProgress(false) is called.
			setExpandingInProgress(true);
			if (isExpandPathRowUsingSeparateThread()) {
				Thread thread = new ExpandPathRowThread(this, path, row);
				// The thread is started before expandPathRowBegun is called. The expansion and
				// expandPathRowCompleted follow on the event thread.
				thread.start();
				expandPathRowBegun(thread);
			} else {
				super.expandPathRow(path, row);
				setExpandingInProgress(false);
			}
		}

		/**
		 *
		 * @param treePath TreePath
		 * @param row int
		 */
		public void collapsePathRow(TreePath treePath, int row)
		{
			// Collapse requests are dropped while an expansion is in progress, so a collapse
			// arriving mid-expansion is lost rather than queued.
			if (!mExpandingInProgress) {
				super.collapsePathRow(treePath, row);
			}
		}

		/**
		 * This runs on the worker thread. The rows are expanded on the event thread, which uses
		 * them, and expandPathRowCompleted is called there after them.
		 */
		private void expandPathRowFromThread(final TreePath path, final int row)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					BaseTreeTableSupport.super.expandPathRow(path, row);
					expandPathRowCompleted();
				}
			});
		}

		private class ExpandPathRowThread extends Thread
		{
			private final BaseTreeTableSupport mSupport;
			private final TreePath mPath;
			private final int mRow;

			public ExpandPathRowThread(BaseTreeTableSupport support, TreePath path, int row)
			{
				// A new Thread inherits its creator's priority, so the priority is set explicitly
				// to normal.
				setPriority(Thread.NORM_PRIORITY);
				mSupport = support;
				mPath = path;
				mRow = row;

			}

			public void run()
			{
				mSupport.expandPathRowFromThread(mPath, mRow);
			}

		} // end of ExpandPathRowThread

	} // end of BaseTreeTableSupport

} // end of BaseTreeTable
