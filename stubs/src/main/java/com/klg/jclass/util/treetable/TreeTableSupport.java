// Stand-in for the com.klg.jclass component library's tree-table support, which cannot be had;
// written from how commonui's table package calls and overrides it.
package com.klg.jclass.util.treetable;

import com.klg.jclass.util.swing.JCRowSortTableModel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table model of a tree table: one row per visible node of a JCTreeTableModel.
 */
public class TreeTableSupport extends AbstractTableModel implements JCRowSortTableModel
{
	protected JComponent visualComponent;
	protected JCTreeTableModel treeTableModel;
	protected Color tableBackground;
	protected Color lineColor;
	protected boolean scrollsOnExpand;
	protected Icon expandedIcon;
	protected Icon collapsedIcon;

	public TreeTableSupport(JComponent visualComponent)
	{
		this(visualComponent, null);
	}

	public TreeTableSupport(JComponent visualComponent, JCTreeTableModel model)
	{
		this.visualComponent = visualComponent;
		treeTableModel = model;
	}

	public JCTreeTableModel getTreeTableModel()
	{
		return treeTableModel;
	}

	public void setTreeTableModel(JCTreeTableModel model)
	{
		treeTableModel = model;
	}

	public boolean isSortable()
	{
		return true;
	}

	public int getView()
	{
		return 1;
	}

	public void clearExpandedState()
	{
		clearExpandedState(false);
	}

	protected void clearExpandedState(boolean didReleaseListeners)
	{
		throw new UnsupportedOperationException();
	}

	public void mapTreeTable(boolean structureChanged)
	{
		throw new UnsupportedOperationException();
	}

	public boolean isExpanded(TreePath path)
	{
		throw new UnsupportedOperationException();
	}

	public void prepareCellForRender(Graphics graphics, int row, int column)
	{
		throw new UnsupportedOperationException();
	}

	public void inferLookAndFeel()
	{
		throw new UnsupportedOperationException();
	}

	protected void expandPathRow(TreePath path, int row)
	{
		throw new UnsupportedOperationException();
	}

	protected void collapsePathRow(TreePath path, int row)
	{
		throw new UnsupportedOperationException();
	}

	public Object getTreeColumnValue(Object node)
	{
		throw new UnsupportedOperationException();
	}

	public int getRendererIndent(TreePath path, Object node, Object value)
	{
		throw new UnsupportedOperationException();
	}

	public int getRowCount()
	{
		return 0;
	}

	public int getColumnCount()
	{
		return treeTableModel == null ? 0 : treeTableModel.getColumnCount();
	}

	public Object getValueAt(int row, int column)
	{
		throw new UnsupportedOperationException();
	}

	public int getSortColumn()
	{
		return -1;
	}

	public void setSortColumn(int column)
	{
		throw new UnsupportedOperationException();
	}

	public int getSortOrder()
	{
		return 1;
	}

	public void setSortOrder(int order)
	{
		throw new UnsupportedOperationException();
	}

	public void setDataSorted(boolean sorted)
	{
		throw new UnsupportedOperationException();
	}

	public int getUnsortedRow(int sortedRow)
	{
		return sortedRow;
	}

	public int getSortedRow(int unsortedRow)
	{
		return unsortedRow;
	}
}
