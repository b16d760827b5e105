// Stand-in for the com.klg.jclass component library's sortable tree model, which cannot be had;
// written from how commonui's table package calls it.
package com.klg.jclass.util.treetable;

import com.klg.jclass.util.swing.JCRowComparator;
import com.klg.jclass.util.swing.JCRowSortModel;

import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Presents a JCTreeTableModel with each parent's children sorted by the sort column and order.
 */
public class TreeWithSortableChildren implements JCTreeTableModel, JCRowSortModel
{
	protected JCTreeTableModel model;
	protected JCRowComparator rowComparator;
	/** Per parent, the wrapped model's child index at each sorted position; built lazily. */
	protected Map nodeChildIndexMaps;
	protected int sortColumn = -1;
	protected int sortOrder = 1;

	public TreeWithSortableChildren(JCTreeTableModel model)
	{
		this(model, null);
	}

	public TreeWithSortableChildren(JCTreeTableModel model, JCRowComparator rowComparator)
	{
		this.model = model;
		this.rowComparator = rowComparator;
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
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(int order)
	{
		sortOrder = order;
	}

	public void setDataSorted(boolean sorted)
	{
		throw new UnsupportedOperationException();
	}

	public Object getRoot()
	{
		return model.getRoot();
	}

	public Object getChild(Object parent, int index)
	{
		throw new UnsupportedOperationException();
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
		throw new UnsupportedOperationException();
	}

	public void addTreeModelListener(TreeModelListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public void removeTreeModelListener(TreeModelListener listener)
	{
		throw new UnsupportedOperationException();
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
}
