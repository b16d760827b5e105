// Stand-in for the com.klg.jclass component library's tree table, which cannot be had; written from
// how commonui's table package calls and overrides it.
package com.klg.jclass.swing;

import com.klg.jclass.util.swing.JCSortableTable;
import com.klg.jclass.util.treetable.JCTreeTableModel;
import com.klg.jclass.util.treetable.TreeTableSupport;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * A sortable table whose rows are the visible nodes of a tree, kept by its TreeTableSupport (the
 * table model). The tree column shows each node indented with its expand box and node lines; a
 * press on the box expands or collapses the node. The path and row queries follow JTree's.
 */
public class JCTreeTable extends JCSortableTable
{
	protected TreeTableSupport support;
	protected boolean rootVisible = true;
	protected boolean showsRootHandles;
	protected int showNodeLines;
	/** Kept for the callers; the stand-in has a single switch policy. */
	protected int switchPolicy;
	protected JCTreeTableSelectionModel treeSelectionModel;

	public JCTreeTable(JCTreeTableModel model)
	{
		super();
		support = new TreeTableSupport(this, model);
		setModel(support);
		setDefaultRenderer(TreePath.class, new Renderer());
	}

	/** A support replaced by another lets go of its tree model. */
	public void setModel(TableModel model)
	{
		TableModel old = getModel();
		super.setModel(model);
		if (old instanceof TreeTableSupport && old != model)
			((TreeTableSupport) old).setTreeTableModel(null);
	}

	public JCTreeTableModel getTreeTableModel()
	{
		return support.getTreeTableModel();
	}

	public void setShowNodeLines(int showNodeLines)
	{
		this.showNodeLines = showNodeLines;
		repaint();
	}

	public int getShowNodeLines()
	{
		return showNodeLines;
	}

	public void setRootVisible(boolean rootVisible)
	{
		this.rootVisible = rootVisible;
		support.mapTreeTable(false);
	}

	public boolean isRootVisible()
	{
		return rootVisible;
	}

	public void setShowsRootHandles(boolean showsRootHandles)
	{
		this.showsRootHandles = showsRootHandles;
		repaint();
	}

	public boolean getShowsRootHandles()
	{
		return showsRootHandles;
	}

	public void setScrollsOnExpand(boolean scrollsOnExpand)
	{
		support.setScrollsOnExpand(scrollsOnExpand);
	}

	public void setSwitchPolicy(int switchPolicy)
	{
		this.switchPolicy = switchPolicy;
	}

	/**
	 * The expanded paths shown at or below parent (parent included), or null when parent is not
	 * expanded.
	 */
	public Enumeration getExpandedDescendants(TreePath parent)
	{
		if (!support.isExpanded(parent))
			return null;
		Vector<TreePath> paths = new Vector<TreePath>();
		if (getRowForPath(parent) < 0)
			paths.add(parent);
		for (int row = 0; row < getRowCount(); row++)
		{
			TreePath path = getPathForRow(row);
			if (parent.isDescendant(path) && support.isExpanded(path))
				paths.add(path);
		}
		return paths.elements();
	}

	/** The paths of the selected rows, or null when none is selected. */
	public TreePath[] getSelectionPaths()
	{
		int[] rows = getSelectedRows();
		if (rows.length == 0)
			return null;
		TreePath[] paths = new TreePath[rows.length];
		for (int i = 0; i < rows.length; i++)
			paths[i] = getPathForRow(rows[i]);
		return paths;
	}

	/** Expands the path and its ancestors. */
	public void expandPath(TreePath path)
	{
		support.expandPath(path);
	}

	public void collapsePath(TreePath path)
	{
		support.collapsePath(path);
	}

	public int getRowForPath(TreePath path)
	{
		return support.getRowForPath(path);
	}

	public TreePath getPathForRow(int row)
	{
		return support.getPathForRow(row);
	}

	public int getRowForLocation(int x, int y)
	{
		return rowAtPoint(new Point(x, y));
	}

	public void addTreeExpansionListener(TreeExpansionListener listener)
	{
		listenerList.add(TreeExpansionListener.class, listener);
	}

	public void removeTreeExpansionListener(TreeExpansionListener listener)
	{
		listenerList.remove(TreeExpansionListener.class, listener);
	}

	public void fireTreeExpanded(TreePath path)
	{
		for (TreeExpansionListener listener : listenerList.getListeners(TreeExpansionListener.class))
			listener.treeExpanded(new TreeExpansionEvent(this, path));
	}

	public void fireTreeCollapsed(TreePath path)
	{
		for (TreeExpansionListener listener : listenerList.getListeners(TreeExpansionListener.class))
			listener.treeCollapsed(new TreeExpansionEvent(this, path));
	}

	public JCTreeTableSelectionModel getTreeSelectionModel()
	{
		if (treeSelectionModel == null)
			treeSelectionModel = new JCTreeTableSelectionModel(this);
		return treeSelectionModel;
	}

	/**
	 * Renders a tree column cell: the support paints the indent (background, node lines, expand
	 * icon), then the delegate renderer shows the node's tree column value beside it.
	 */
	public class Renderer implements TableCellRenderer
	{
		protected TableCellRenderer renderer = new DefaultTableCellRenderer();
		protected final Cell cell = new Cell();

		public Renderer()
		{
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			TreePath path = (TreePath) value;
			Object nodeValue = path == null ? null : support.getTreeColumnValue(path.getLastPathComponent());
			Component delegate = renderer.getTableCellRendererComponent(table, nodeValue, isSelected, hasFocus, row, column);
			cell.set(delegate, row, column, path == null ? 0 : support.getRendererIndent(path, null, null));
			return cell;
		}
	}

	protected class Cell extends JComponent
	{
		protected Component delegate;
		protected int row;
		protected int column;
		protected int indent;

		protected void set(Component delegate, int row, int column, int indent)
		{
			if (this.delegate != delegate)
			{
				removeAll();
				add(delegate);
			}
			this.delegate = delegate;
			this.row = row;
			this.column = column;
			this.indent = indent;
		}

		public void doLayout()
		{
			delegate.setBounds(indent, 0, Math.max(0, getWidth() - indent), getHeight());
		}

		public void paint(Graphics graphics)
		{
			doLayout();
			super.paint(graphics);
		}

		protected void paintComponent(Graphics graphics)
		{
			support.prepareCellForRender(graphics, row, column);
		}

		public Dimension getPreferredSize()
		{
			Dimension size = delegate.getPreferredSize();
			size.width += indent;
			return size;
		}
	}

	public class TreeTableUI extends BasicTableUI
	{
		public TreeTableUI()
		{
		}

		/**
		 * A press on a node's expand box expands or collapses it and leaves the selection alone;
		 * any other press is handled as in a table.
		 */
		public class TreeTableMouseInputHandler extends BasicTableUI.MouseInputHandler
		{
			protected boolean mousePressedInControlBox;

			public TreeTableMouseInputHandler()
			{
			}

			public void mousePressed(MouseEvent event)
			{
				mousePressedInControlBox = false;
				TreePath path = getPathForRow(rowAtPoint(event.getPoint()));
				int column = columnAtPoint(event.getPoint());
				if (path != null && column >= 0 && convertColumnIndexToModel(column) == 0
					&& !getTreeTableModel().isLeaf(path.getLastPathComponent()))
				{
					int indent = support.getRendererIndent(path, null, null);
					int x = event.getX() - getCellRect(0, column, false).x;
					if (x >= indent - TreeTableSupport.LEVEL_INDENT && x < indent)
					{
						mousePressedInControlBox = true;
						if (support.isExpanded(path))
							collapsePath(path);
						else
							expandPath(path);
						return;
					}
				}
				super.mousePressed(event);
			}
		}
	}
}
