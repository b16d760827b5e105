// Stand-in for the com.klg.jclass component library's tree table, which cannot be had; written from
// how commonui's table package calls and overrides it.
package com.klg.jclass.swing;

import com.klg.jclass.util.swing.JCSortableTable;
import com.klg.jclass.util.treetable.JCTreeTableModel;
import com.klg.jclass.util.treetable.TreeTableSupport;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A sortable table whose rows are the visible nodes of a tree.
 */
public class JCTreeTable extends JCSortableTable
{
	protected TreeTableSupport support;

	public JCTreeTable(JCTreeTableModel model)
	{
		super();
		support = new TreeTableSupport(this, model);
		setModel(support);
	}

	public JCTreeTableModel getTreeTableModel()
	{
		return support.getTreeTableModel();
	}

	public void setShowNodeLines(int showNodeLines)
	{
		throw new UnsupportedOperationException();
	}

	public void setRootVisible(boolean rootVisible)
	{
		throw new UnsupportedOperationException();
	}

	public void setShowsRootHandles(boolean showsRootHandles)
	{
		throw new UnsupportedOperationException();
	}

	public void setScrollsOnExpand(boolean scrollsOnExpand)
	{
		throw new UnsupportedOperationException();
	}

	public void setSwitchPolicy(int switchPolicy)
	{
		throw new UnsupportedOperationException();
	}

	public Enumeration getExpandedDescendants(TreePath parent)
	{
		throw new UnsupportedOperationException();
	}

	public TreePath[] getSelectionPaths()
	{
		throw new UnsupportedOperationException();
	}

	public void expandPath(TreePath path)
	{
		throw new UnsupportedOperationException();
	}

	public void collapsePath(TreePath path)
	{
		throw new UnsupportedOperationException();
	}

	public int getRowForPath(TreePath path)
	{
		throw new UnsupportedOperationException();
	}

	public TreePath getPathForRow(int row)
	{
		throw new UnsupportedOperationException();
	}

	public int getRowForLocation(int x, int y)
	{
		throw new UnsupportedOperationException();
	}

	public void addTreeExpansionListener(TreeExpansionListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public void removeTreeExpansionListener(TreeExpansionListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public JCTreeTableSelectionModel getTreeSelectionModel()
	{
		throw new UnsupportedOperationException();
	}

	public class Renderer implements TableCellRenderer
	{
		protected TableCellRenderer renderer = new DefaultTableCellRenderer();

		public Renderer()
		{
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			throw new UnsupportedOperationException();
		}
	}

	public class TreeTableUI extends BasicTableUI
	{
		public TreeTableUI()
		{
		}

		public class TreeTableMouseInputHandler extends BasicTableUI.MouseInputHandler
		{
			protected boolean mousePressedInControlBox;

			public TreeTableMouseInputHandler()
			{
			}

			public void mousePressed(MouseEvent event)
			{
				throw new UnsupportedOperationException();
			}
		}
	}
}
