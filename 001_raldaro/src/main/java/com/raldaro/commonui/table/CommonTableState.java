/*
 * Captures a table's column layout, sort state and selection in memory and later writes them back.
 * The constructor and setDefaultStates size the arrays to the current column count and copy each
 * column's settings; setState reads them again, together with the sort model and, if asked, the
 * tree expansions and selections. restoreState pushes the columns through CommonTableSupport,
 * expands the tree paths again, re-sorts and selects the rows again. With the base mapping hooks,
 * plain-table row ids come back null, so only tree selections are kept; the Object-based state
 * methods do nothing.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCRowSortModel;
import com.klg.jclass.util.swing.JCSortableTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CommonTableState
	implements TableStateSupport
{
	public static final int DEFAULT_COLUMN_WIDTH = 60;
	/**
	 * Local sort-order codes; getSortOrder(JCRowSortModel) maps the model's value 1 to ascending
	 * and any other value to descending.
	 */
	public static final int SORT_ORDER_ASCENDING = 0;
	public static final int SORT_ORDER_DESCENDING = 1;

	protected String		mStateName;
	protected JCSortableTable mTable;
	protected CommonTableSupport mTableSupport;

	protected boolean 	mIsTreeTable;
	/**
	 * Indexed by the column's view position in the column model: visibility, model index and
	 * remembered width.
	 */
	protected boolean[] mColumnVisible;
	protected int[] 	mColumnOrder;
	protected int[] 	mColumnWidth;

	protected int 		mSortColumn;
	protected int 		mSortOrder;

	protected boolean[] mColumnBarChartVisible;
	protected TreePath[] 	mSelectedPaths;
	/**
	 * Expanded tree paths captured by setState; null when they were not captured or when the root
	 * had no children.
	 */
	protected List 		mExpandedPaths;
	protected Object[] 		mSelectedRowIds;

	/**
	 * Only stored and returned here.
	 */
	protected boolean mEmptyState;

	public CommonTableState(CommonTableSupport tableSupport, String stateName, boolean isTreeTable)
	{
		this(tableSupport, stateName, isTreeTable, -1);
	}

	/**
	 * initColumnSortIndex becomes the sort column (-1 from the shorter constructor) with
	 * descending order, until setState reads the real sort model.
	 */
	public CommonTableState(CommonTableSupport tableSupport, String stateName, boolean isTreeTable, int initColumnSortIndex)
	{
		mEmptyState = false;
		mTableSupport = tableSupport;
		mTable = mTableSupport.getTable();
		mStateName = stateName;
		mIsTreeTable = isTreeTable;
		setDefaultStates(initColumnSortIndex);
	}

	/**
	 * Clears the saved selections and allocates new arrays sized to the column count; setState
	 * writes into these same arrays, so the column count must not grow in between. A column
	 * without bar-chart support keeps false in mColumnBarChartVisible.
	 */
	public void setDefaultStates(int initColumnSortIndex)
	{
		mSelectedPaths = null;
		mExpandedPaths = null;
		mSelectedRowIds = null;

        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        mColumnVisible = new boolean[columnCount];
        mColumnOrder = new int[columnCount];
        mColumnWidth = new int[columnCount];
        mColumnBarChartVisible = new boolean[columnCount];

        for (int i=0; i<columnCount; i++)
        {
			// Every column in the model must be a CommonTableColumn, or this cast fails.
			CommonTableColumn tableColumn = (CommonTableColumn)columnModel.getColumn(i);
			mColumnVisible[i] = tableColumn.isVisible();
			mColumnOrder[i] = tableColumn.getModelIndex();
			mColumnWidth[i] = tableColumn.getVisibleWidth();
			if (tableColumn.getSupportBarChart())
				mColumnBarChartVisible[i] = tableColumn.isBarChartVisible();
        }

        mSortColumn = initColumnSortIndex;
        mSortOrder = SORT_ORDER_DESCENDING;
	}

	public boolean isEmptyState()
	{
		return mEmptyState;
	}

	public void setEmptyState(boolean emptyState)
	{
		mEmptyState = emptyState;
	}

	public void setState()
	{
		setState(true);
	}

	/**
	 * Reads every column into the arrays again, then reads the sort state from the table model,
	 * which must be a JCRowSortModel. With includeSelections false, all selections and expansions
	 * are cleared; for a tree whose root is missing or has no children, paths and expansions are
	 * left null.
	 */
	public void setState(boolean includeSelections)
	{
        TableColumnModel columnModel = mTable.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        for (int i=0; i<columnCount; i++)
        {
			CommonTableColumn tableColumn = (CommonTableColumn)columnModel.getColumn(i);
			mColumnOrder[i] = tableColumn.getModelIndex();
			mColumnVisible[i] = tableColumn.isVisible();
			// A hidden column gives the width it had when last shown.
			mColumnWidth[i] = tableColumn.getVisibleWidth();
			if (tableColumn.getSupportBarChart())
				mColumnBarChartVisible[i] = tableColumn.isBarChartVisible();
        }

        JCRowSortModel sortModel = (JCRowSortModel)mTable.getModel();
        mSortColumn = sortModel.getSortColumn();
        mSortOrder = getSortOrder(sortModel);

		if (includeSelections)
		{
			if (mIsTreeTable)
			{
				TreeNode root = (TreeNode)((BaseTreeTable)mTable).getTreeTableModel().getRoot();
				// If root has no children we are in an invalid state, just ignore it...
				if (root == null || root.getChildCount() == 0)
				{
					mSelectedPaths = null;
					mExpandedPaths = null;
				}
				else
				{
					// Copies every expanded path under the root into a list so the expansions can
					// be replayed later.
					Enumeration expandedDescendants = ((BaseTreeTable)mTable).getExpandedDescendants(new TreePath(root));
					mExpandedPaths = new ArrayList();
					// Go to all expanded descendants and solidify the path so we can use it again later
					if (expandedDescendants != null)
					{
						while (expandedDescendants.hasMoreElements())
						{
							TreePath path = (TreePath) expandedDescendants.nextElement();
							mExpandedPaths.add(path);
						}
					}
					saveSelections();
				}
			}
			else
				saveSelections();
		}
		else
		{
			mSelectedPaths = null;
			mExpandedPaths = null;
			mSelectedRowIds = null;
		}
	}

	public void saveSelections()
	{
		if (mIsTreeTable)
			mSelectedPaths = ((BaseTreeTable)mTable).getSelectionPaths();
		else
			mSelectedRowIds = mapRowIndicesToRowIds(mTable.getSelectedRows());
	}

	/**
	 * Translates the model's code: 1 becomes SORT_ORDER_ASCENDING (0) and any other value becomes
	 * SORT_ORDER_DESCENDING (1).
	 */
	public int getSortOrder(JCRowSortModel sortModel)
	{
		int sortOrder = sortModel.getSortOrder();
		return (sortOrder == 1 ? SORT_ORDER_ASCENDING : SORT_ORDER_DESCENDING);
	}

	/**
	 * Returns the array itself, so any change the caller makes also changes this saved state.
	 */
	public int[] getColumnOrders()
	{
		return mColumnOrder;
	}

	public int getColumnOrder(int columnIndex)
	{
		return mColumnOrder[columnIndex];
	}

	public int[] getColumnWidths()
	{
		return mColumnWidth;
	}

	public int getColumnWidth(int columnIndex)
	{
		return mColumnWidth[columnIndex];
	}

	public boolean[] getColumnVisible()
	{
		return mColumnVisible;
	}

	public boolean isColumnVisible(int columnIndex)
	{
		return mColumnVisible[columnIndex];
	}

	public boolean[] getColumnBarChartVisible()
	{
		return mColumnBarChartVisible;
	}

	public boolean isColumnBarChartVisible(int columnIndex)
	{
		return mColumnBarChartVisible[columnIndex];
	}

	public int getSortColumn()
	{
		return mSortColumn;
	}

	public int getSortOrder()
	{
		return mSortOrder;
	}

	public TreePath[] getSelectedPaths()
	{
		return mSelectedPaths;
	}

	public List getExpandedPaths()
	{
		return mExpandedPaths;
	}

	/**
	 * These persistence entry points do nothing, because the state exists only in memory.
	 */
	public void setState(Object state)
	{
	}

	public Object getState()
	{
		return null;
	}

	public Object getState(boolean persist)
	{
		return null;	// This class is in memory only
	}

	/**
	 * Column order is restored first, then widths, visibility and bar charts, all by saved view
	 * position. For a tree, the expansion listener is removed and the data is marked unsorted
	 * while paths are expanded again; both are put back before the sort and the selections are
	 * restored.
	 */
	public void restoreState()
	{
		mTableSupport.setColumnOrder(mColumnOrder);
		mTableSupport.setColumnWidths(mColumnWidth);
		mTableSupport.setColumnVisible(mColumnVisible);
		mTableSupport.setColumnBarChartVisible(mColumnBarChartVisible);
		
		if (mIsTreeTable)
		{
			((BaseTreeTable)mTable).removeBaseTreeExpansionListener();
			((BaseTreeTable)mTable).getSortModel().setDataSorted(false);
			TreeNode root = (TreeNode)((BaseTreeTable)mTable).getTreeTableModel().getRoot();
			// Only restore expanded paths when there is a root with children and paths to restore
			if (root != null && mExpandedPaths != null)
			{
				if (root.getChildCount() > 0)
				{
					// Clear the expansion state and re-expand all nodes which were expanded
					((BaseTreeTable)mTable).clearExpandedState();
					for (int i = 0; i < mExpandedPaths.size(); i++)
					{
						TreePath path = (TreePath) mExpandedPaths.get(i);
						
						// The last node in the path is not expanded
						Object[] pathNodes = path.getPath();
						int nodesLength = pathNodes.length;
						
						// Only paths with more than two nodes are replayed, so root/A is skipped
						// and root/A/B is expanded; the depth passed to the mapping hook is the
						// node count minus one.
						if (nodesLength > 2) // do not expand at the first level
						{
							path = mapPathsToCurrentNodes(path, nodesLength - 1);
							// A path is skipped if any of its mapped nodes is null.
							if (checkElementsNotNull(path.getPath()))
								((BaseTreeTable)mTable).expandPath(path);
						}
					}
				}
			}

			((BaseTreeTable)mTable).addBaseTreeExpansionListener();
			((BaseTreeTable)mTable).getSortModel().setDataSorted(true);

		}

		restoreSortState();
		restoreSelections();
	}

	/**
	 * Runs only when the table has rows. It clears the sort column, sets order code 1 and unsorts,
	 * so sorting starts from a known state, then sorts the saved column once; if the resulting
	 * order differs from the saved one, a second sort reverses it. E.g. if the first sort leaves
	 * the model at 1 (ascending) while the saved order is descending, a second sort is made.
	 */
	public void restoreSortState()
    {
        if (mTable.getRowCount() > 0)
        {
	        JCRowSortModel sortModel = (JCRowSortModel)mTable.getModel();
	        sortModel.setDataSorted(false);	// Ensure we sort all data at once
	        if (sortModel.getSortColumn() != -1)
	        	sortModel.setSortColumn(-1);
			sortModel.setSortOrder(1);	// Always set to something to ensure sort takes
			mTable.unsort();
			int viewIndex = mTable.convertColumnIndexToView(mSortColumn);
			mTableSupport.sort(viewIndex, false);
			// Sort a second time to reverse the order if needed
			if (getSortOrder(sortModel) != mSortOrder)
			{
				mTableSupport.sort(viewIndex, false);
			}
		}
    }

	/**
	 * Adds back each saved selection that still maps to a row in range, without clearing the
	 * existing selection, then refreshes the table and scrolls to the row of the first saved
	 * entry. If that first entry no longer maps to a row, nothing is scrolled to, even when later
	 * entries are selected.
	 */
	public void restoreSelections()
	{
		if (mIsTreeTable)
		{
			if (mSelectedPaths != null)
			{
				int rowIndex;
				int firstSelectedRow = -1;

				for (int i = 0; i < mSelectedPaths.length; i++)
				{
					TreePath path = mSelectedPaths[i];
					path = mapPathsToCurrentNodes(path, path.getPath().length);
					if (checkElementsNotNull(path.getPath()))
					{
						rowIndex = ((BaseTreeTable)mTable).getRowForPath(path);
						if (rowIndex >= 0 && rowIndex < mTable.getRowCount())
						{
							if (i == 0)
								firstSelectedRow = rowIndex;
							mTable.addRowSelectionInterval(rowIndex, rowIndex);
						}
					}
				}
				mTable.updateUI();
				if (firstSelectedRow >= 0)
					mTableSupport.scrollRowToView(firstSelectedRow);
			}
		}
		else if (mSelectedRowIds != null)
		{
			int rowIndex;
			int firstSelectedRow = -1;

			for (int i = 0; i < mSelectedRowIds.length; i++)
			{
				rowIndex = mapRowIdToRowIndex(mSelectedRowIds[i]);
				if (rowIndex >= 0 && rowIndex < mTable.getRowCount())
				{
					if (i == 0)
						firstSelectedRow = rowIndex;
					mTable.addRowSelectionInterval(rowIndex, rowIndex);
				}
			}
			mTable.updateUI();
			if (firstSelectedRow >= 0)
				mTableSupport.scrollRowToView(firstSelectedRow);
		}
	}

	/**
	 * Returns the path unchanged and ignores the depth.
	 */
	protected TreePath mapPathsToCurrentNodes(TreePath path, int expandDepthFromRoot)
	{
		return path;
	}

	/**
	 * Returns null, so setState records no plain-table selection.
	 */
	protected Object[] mapRowIndicesToRowIds(int[] selectedRows)
	{
		return null;
	}

	/**
	 * Returns -1 for any id, which restoreSelections treats as a row that was not found.
	 */
	protected int mapRowIdToRowIndex(Object rowId)
	{
		return -1;
	}

	/**
	 * True when no element is null; an empty array gives true.
	 */
	protected boolean checkElementsNotNull(Object[] objects)
	{
		Object obj;

		for (int i = 0; i < objects.length; i++)
		{
			obj = objects[i];
			if (obj == null)
				return false;
		}
		return true;
	}
}
