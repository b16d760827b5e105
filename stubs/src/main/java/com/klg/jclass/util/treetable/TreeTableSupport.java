// Stand-in for the com.klg.jclass component library's tree-table support, which cannot be had;
// written from how commonui's table package calls and overrides it.
package com.klg.jclass.util.treetable;

import com.klg.jclass.swing.JCTreeTable;
import com.klg.jclass.util.swing.JCRowSortModel;
import com.klg.jclass.util.swing.JCRowSortTableModel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table model of a tree table: one row per visible node of a JCTreeTableModel, the row's
 * TreePath in the tree column (model column 0) and the node's values in the others. It keeps the
 * expanded paths, inserts and removes rows as paths expand and collapse, and paints the tree part
 * of a tree column cell (indent, node lines and expand icon). The sort state goes to the tree model
 * when that is a JCRowSortModel (such as TreeWithSortableChildren), whose children order the rows.
 */
public class TreeTableSupport extends AbstractTableModel implements JCRowSortTableModel, TreeModelListener
{
	/** Width of one tree level; a node's expand box sits in the last level width of its indent. */
	public static final int LEVEL_INDENT = 16;

	protected JComponent visualComponent;
	protected JCTreeTableModel treeTableModel;
	protected Color tableBackground;
	protected Color lineColor;
	protected boolean scrollsOnExpand;
	protected Icon expandedIcon;
	protected Icon collapsedIcon;
	protected final Set<TreePath> expandedPaths = new HashSet<TreePath>();
	protected List<TreePath> rows = new ArrayList<TreePath>();
	protected int sortColumn = -1;
	protected int sortOrder = 1;
	protected boolean dataSorted = true;

	public TreeTableSupport(JComponent visualComponent)
	{
		this(visualComponent, null);
	}

	public TreeTableSupport(JComponent visualComponent, JCTreeTableModel model)
	{
		this.visualComponent = visualComponent;
		inferLookAndFeel();
		setTreeTableModel(model);
	}

	public JCTreeTableModel getTreeTableModel()
	{
		return treeTableModel;
	}

	public void setTreeTableModel(JCTreeTableModel model)
	{
		if (treeTableModel != null)
			treeTableModel.removeTreeModelListener(this);
		treeTableModel = model;
		if (model != null)
			model.addTreeModelListener(this);
		expandedPaths.clear();
		mapTreeTable(true);
	}

	public boolean isSortable()
	{
		return true;
	}

	public int getView()
	{
		return 1;
	}

	public void setScrollsOnExpand(boolean scrollsOnExpand)
	{
		this.scrollsOnExpand = scrollsOnExpand;
	}

	protected JCTreeTable getTreeTable()
	{
		return visualComponent instanceof JCTreeTable ? (JCTreeTable) visualComponent : null;
	}

	protected boolean isRootVisible()
	{
		return getTreeTable() == null || getTreeTable().isRootVisible();
	}

	public void clearExpandedState()
	{
		clearExpandedState(false);
	}

	/**
	 * Collapses every path; the table is told unless its listeners were already released.
	 */
	protected void clearExpandedState(boolean didReleaseListeners)
	{
		expandedPaths.clear();
		buildRows();
		if (!didReleaseListeners)
			fireTableDataChanged();
	}

	/**
	 * Builds the rows again from the tree and the expanded paths, then tells the table that the
	 * data (or, when structureChanged, also the columns) changed.
	 */
	public void mapTreeTable(boolean structureChanged)
	{
		buildRows();
		if (structureChanged)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	protected void buildRows()
	{
		rows = new ArrayList<TreePath>();
		if (treeTableModel == null || treeTableModel.getRoot() == null)
			return;
		TreePath root = new TreePath(treeTableModel.getRoot());
		if (isRootVisible())
			rows.add(root);
		if (isExpanded(root))
			addChildRows(root);
	}

	protected void addChildRows(TreePath parent)
	{
		Object node = parent.getLastPathComponent();
		for (int i = 0; i < treeTableModel.getChildCount(node); i++)
		{
			TreePath child = parent.pathByAddingChild(treeTableModel.getChild(node, i));
			rows.add(child);
			if (expandedPaths.contains(child))
				addChildRows(child);
		}
	}

	/** True for an expanded path; a hidden root always counts as expanded. */
	public boolean isExpanded(TreePath path)
	{
		return expandedPaths.contains(path) || (path.getPathCount() == 1 && !isRootVisible());
	}

	public int getRowForPath(TreePath path)
	{
		return rows.indexOf(path);
	}

	public TreePath getPathForRow(int row)
	{
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	/** Expands the path and its ancestors, each through expandPathRow. */
	public void expandPath(TreePath path)
	{
		if (path.getParentPath() != null)
			expandPath(path.getParentPath());
		if (!isExpanded(path))
			expandPathRow(path, getRowForPath(path));
	}

	public void collapsePath(TreePath path)
	{
		if (isExpanded(path))
			collapsePathRow(path, getRowForPath(path));
	}

	/**
	 * Marks the path expanded, inserts the rows it shows below its row and fires a
	 * TreeExpansionEvent.
	 */
	protected void expandPathRow(TreePath path, int row)
	{
		if (!expandedPaths.add(path))
			return;
		int before = rows.size();
		buildRows();
		int added = rows.size() - before;
		if (row >= 0 && added > 0)
			fireTableRowsInserted(row + 1, row + added);
		else if (added != 0)
			fireTableDataChanged();
		JCTreeTable table = getTreeTable();
		if (table != null)
		{
			table.fireTreeExpanded(path);
			if (scrollsOnExpand && row >= 0 && added > 0)
				table.scrollRectToVisible(table.getCellRect(row + added, 0, true));
		}
	}

	/**
	 * Marks the path collapsed (its descendants keep their state), removes the rows it showed and
	 * fires a TreeExpansionEvent.
	 */
	protected void collapsePathRow(TreePath path, int row)
	{
		if (!expandedPaths.remove(path))
			return;
		int before = rows.size();
		buildRows();
		int removed = before - rows.size();
		if (row >= 0 && removed > 0)
			fireTableRowsDeleted(row + 1, row + removed);
		else if (removed != 0)
			fireTableDataChanged();
		if (getTreeTable() != null)
			getTreeTable().fireTreeCollapsed(path);
	}

	public Object getTreeColumnValue(Object node)
	{
		return treeTableModel.getValueAt(node, 0);
	}

	/**
	 * The left offset of the node's value in the tree column: one level width per level below the
	 * top rows, plus one for the expand boxes when the top rows have handles.
	 */
	public int getRendererIndent(TreePath path, Object node, Object value)
	{
		JCTreeTable table = getTreeTable();
		int level = path.getPathCount() - (isRootVisible() ? 1 : 2);
		boolean handles = table == null || table.getShowsRootHandles() || isRootVisible();
		return Math.max(0, level + (handles ? 1 : 0)) * LEVEL_INDENT;
	}

	/**
	 * Paints the tree part of the tree column cell of a row: the indent's background, the node
	 * lines and the node's expand icon.
	 */
	public void prepareCellForRender(Graphics graphics, int row, int column)
	{
		TreePath path = getPathForRow(row);
		if (path == null || !(visualComponent instanceof JTable))
			return;
		JTable table = (JTable) visualComponent;
		int indent = getRendererIndent(path, null, null);
		int height = table.getRowHeight(row);
		int middle = height / 2;
		graphics.setColor(table.isRowSelected(row) ? table.getSelectionBackground() : tableBackground);
		graphics.fillRect(0, 0, indent, height);
		if (indent < LEVEL_INDENT)
			return;
		int x = indent - LEVEL_INDENT / 2;
		graphics.setColor(lineColor);
		if (getTreeTable() == null || getTreeTable().getShowNodeLines() != 0)
		{
			graphics.drawLine(x, middle, indent - 2, middle);
			graphics.drawLine(x, 0, x, hasNextSibling(path) ? height : middle);
			int ancestorX = x - LEVEL_INDENT;
			for (TreePath ancestor = path.getParentPath(); ancestor != null && ancestorX >= 0; ancestor = ancestor.getParentPath())
			{
				if (hasNextSibling(ancestor))
					graphics.drawLine(ancestorX, 0, ancestorX, height);
				ancestorX -= LEVEL_INDENT;
			}
		}
		Icon icon = isExpanded(path) ? expandedIcon : collapsedIcon;
		if (!treeTableModel.isLeaf(path.getLastPathComponent()) && icon != null)
			icon.paintIcon(table, graphics, x - icon.getIconWidth() / 2, middle - icon.getIconHeight() / 2);
	}

	protected boolean hasNextSibling(TreePath path)
	{
		TreePath parent = path.getParentPath();
		if (parent == null)
			return false;
		Object node = parent.getLastPathComponent();
		return treeTableModel.getIndexOfChild(node, path.getLastPathComponent()) < treeTableModel.getChildCount(node) - 1;
	}

	/** Takes the icons, colours and scrolling of the look and feel's trees. */
	public void inferLookAndFeel()
	{
		expandedIcon = UIManager.getIcon("Tree.expandedIcon");
		collapsedIcon = UIManager.getIcon("Tree.collapsedIcon");
		lineColor = UIManager.getColor("Tree.hash");
		if (lineColor == null)
			lineColor = Color.gray;
		tableBackground = UIManager.getColor("Table.background");
		scrollsOnExpand = UIManager.getBoolean("Tree.scrollsOnExpand");
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return treeTableModel == null ? 0 : treeTableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return treeTableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column)
	{
		return column == 0 ? TreePath.class : treeTableModel.getColumnClass(column);
	}

	public Object getValueAt(int row, int column)
	{
		TreePath path = rows.get(row);
		return column == 0 ? path : treeTableModel.getValueAt(path.getLastPathComponent(), column);
	}

	protected JCRowSortModel getTreeSortModel()
	{
		return treeTableModel instanceof JCRowSortModel ? (JCRowSortModel) treeTableModel : null;
	}

	public int getSortColumn()
	{
		return getTreeSortModel() != null ? getTreeSortModel().getSortColumn() : sortColumn;
	}

	public void setSortColumn(int column)
	{
		sortColumn = column;
		if (getTreeSortModel() != null)
			getTreeSortModel().setSortColumn(column);
		if (dataSorted)
			mapTreeTable(false);
	}

	public int getSortOrder()
	{
		return getTreeSortModel() != null ? getTreeSortModel().getSortOrder() : sortOrder;
	}

	public void setSortOrder(int order)
	{
		sortOrder = order;
		if (getTreeSortModel() != null)
			getTreeSortModel().setSortOrder(order);
		if (dataSorted)
			mapTreeTable(false);
	}

	public void setDataSorted(boolean sorted)
	{
		boolean sortNow = sorted && !dataSorted;
		dataSorted = sorted;
		if (getTreeSortModel() != null)
			getTreeSortModel().setDataSorted(sorted);
		if (sortNow)
			mapTreeTable(false);
	}

	/** The rows are the tree's own order, so sorted and unsorted rows are the same. */
	public int getUnsortedRow(int sortedRow)
	{
		return sortedRow;
	}

	public int getSortedRow(int unsortedRow)
	{
		return unsortedRow;
	}

	public void treeNodesChanged(TreeModelEvent event)
	{
		mapTreeTable(false);
	}

	public void treeNodesInserted(TreeModelEvent event)
	{
		mapTreeTable(false);
	}

	public void treeNodesRemoved(TreeModelEvent event)
	{
		mapTreeTable(false);
	}

	public void treeStructureChanged(TreeModelEvent event)
	{
		mapTreeTable(false);
	}
}
