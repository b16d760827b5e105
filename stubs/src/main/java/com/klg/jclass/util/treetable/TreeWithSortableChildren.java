// Stand-in for the com.klg.jclass component library's sortable tree model, which cannot be had;
// written from how commonui's table package calls it.
package com.klg.jclass.util.treetable;

import com.klg.jclass.util.swing.DefaultRowComparator;
import com.klg.jclass.util.swing.JCRowComparator;
import com.klg.jclass.util.swing.JCRowSortModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Presents a JCTreeTableModel with each parent's children sorted by the sort column and order with
 * the row comparator (children compared as rows of their column values). Without a sort column or
 * comparator the children keep the wrapped model's order. The wrapped model's events are passed on.
 */
public class TreeWithSortableChildren implements JCTreeTableModel, JCRowSortModel, TreeModelListener
{
	protected JCTreeTableModel model;
	protected JCRowComparator rowComparator;
	/** Per parent, the wrapped model's child index at each sorted position; built lazily. */
	protected Map nodeChildIndexMaps;
	protected int sortColumn = -1;
	protected int sortOrder = 1;
	protected final EventListenerList listeners = new EventListenerList();

	public TreeWithSortableChildren(JCTreeTableModel model)
	{
		this(model, null);
	}

	public TreeWithSortableChildren(JCTreeTableModel model, JCRowComparator rowComparator)
	{
		this.model = model;
		this.rowComparator = rowComparator;
		model.addTreeModelListener(this);
	}

	public JCTreeTableModel getModel()
	{
		return model;
	}

	public int getSortColumn()
	{
		return sortColumn;
	}

	public void setSortColumn(int column)
	{
		sortColumn = column;
		clearIndexMaps();
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(int order)
	{
		sortOrder = order;
		clearIndexMaps();
	}

	/** The children are sorted again when next asked for. */
	public void setDataSorted(boolean sorted)
	{
		clearIndexMaps();
	}

	protected void clearIndexMaps()
	{
		if (nodeChildIndexMaps != null)
			nodeChildIndexMaps.clear();
	}

	/** The wrapped model's child index at each sorted position, or null when unsorted. */
	@SuppressWarnings("unchecked")
	protected int[] getChildIndexMap(final Object parent)
	{
		if (sortColumn < 0 || rowComparator == null)
			return null;
		if (nodeChildIndexMaps == null)
			nodeChildIndexMaps = new HashMap();
		int count = model.getChildCount(parent);
		int[] map = (int[]) nodeChildIndexMaps.get(parent);
		if (map == null || map.length != count)
		{
			if (rowComparator instanceof DefaultRowComparator)
				((DefaultRowComparator) rowComparator).setSortKeys(new int[] {sortColumn}, sortOrder);
			Integer[] order = new Integer[count];
			for (int i = 0; i < count; i++)
				order[i] = i;
			Arrays.sort(order, (index1, index2) -> rowComparator.compare(
				column -> model.getValueAt(model.getChild(parent, index1), column),
				column -> model.getValueAt(model.getChild(parent, index2), column)));
			map = new int[count];
			for (int i = 0; i < count; i++)
				map[i] = order[i];
			nodeChildIndexMaps.put(parent, map);
		}
		return map;
	}

	public Object getRoot()
	{
		return model.getRoot();
	}

	public Object getChild(Object parent, int index)
	{
		int[] map = getChildIndexMap(parent);
		return model.getChild(parent, map == null ? index : map[index]);
	}

	public int getChildCount(Object parent)
	{
		return model.getChildCount(parent);
	}

	public boolean isLeaf(Object node)
	{
		return model.isLeaf(node);
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
		model.valueForPathChanged(path, newValue);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		int index = model.getIndexOfChild(parent, child);
		int[] map = getChildIndexMap(parent);
		for (int i = 0; map != null && i < map.length; i++)
		{
			if (map[i] == index)
				return i;
		}
		return index;
	}

	public void addTreeModelListener(TreeModelListener listener)
	{
		listeners.add(TreeModelListener.class, listener);
	}

	public void removeTreeModelListener(TreeModelListener listener)
	{
		listeners.remove(TreeModelListener.class, listener);
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	public Object getValueAt(Object node, int column)
	{
		return model.getValueAt(node, column);
	}

	/**
	 * Passes a wrapped model event on from this model, with the children's sorted indexes except
	 * for removed children, which are no longer in the tree.
	 */
	protected void forward(TreeModelEvent event, int type)
	{
		clearIndexMaps();
		int[] indexes = event.getChildIndices();
		Object[] children = event.getChildren();
		if (type != 2 && children != null && event.getTreePath() != null)
		{
			indexes = new int[children.length];
			for (int i = 0; i < children.length; i++)
				indexes[i] = getIndexOfChild(event.getTreePath().getLastPathComponent(), children[i]);
		}
		TreeModelEvent forwarded = new TreeModelEvent(this, event.getTreePath(), indexes, children);
		for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class))
		{
			if (type == 0)
				listener.treeNodesChanged(forwarded);
			else if (type == 1)
				listener.treeNodesInserted(forwarded);
			else if (type == 2)
				listener.treeNodesRemoved(forwarded);
			else
				listener.treeStructureChanged(forwarded);
		}
	}

	public void treeNodesChanged(TreeModelEvent event)
	{
		forward(event, 0);
	}

	public void treeNodesInserted(TreeModelEvent event)
	{
		forward(event, 1);
	}

	public void treeNodesRemoved(TreeModelEvent event)
	{
		forward(event, 2);
	}

	public void treeStructureChanged(TreeModelEvent event)
	{
		forward(event, 3);
	}
}
