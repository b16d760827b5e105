// Stand-in for the com.klg.jclass component library's sortable table, which cannot be had; written
// from how commonui's table package calls and overrides it.
package com.klg.jclass.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable whose rows are sorted through a JCRowSortTableModel: a model that is not one is wrapped
 * in a DefaultRowSortTableModel. A click on a column header (or sort(int)) sorts by that column,
 * ascending first and reversed when the same column is sorted again; the header renderers that are
 * SortableColumnHeaders show the up or down icon. The columns built from the model come from
 * createSortableTableColumn.
 */
public class JCSortableTable extends JTable
{
	/** Set while JTable's constructor runs, so it has no initializer. */
	protected JCRowSortTableModel sortModel;
	protected boolean sortable = true;
	protected Icon upIcon = new ArrowIcon(true);
	protected Icon downIcon = new ArrowIcon(false);

	public JCSortableTable()
	{
		super();
		installHeaderListener();
	}

	public JCSortableTable(TableModel model)
	{
		super(model);
		installHeaderListener();
	}

	private void installHeaderListener()
	{
		JTableHeader header = getTableHeader();
		if (header != null)
			header.addMouseListener(createTableHeaderMouseListener());
	}

	public void setModel(TableModel model)
	{
		if (model != null && !(model instanceof JCRowSortTableModel))
			model = new DefaultRowSortTableModel(model);
		sortModel = (JCRowSortTableModel) model;
		super.setModel(model);
	}

	public void createDefaultColumnsFromModel()
	{
		TableModel model = getModel();
		if (model == null)
			return;
		TableColumnModel columns = getColumnModel();
		while (columns.getColumnCount() > 0)
			columns.removeColumn(columns.getColumn(0));
		for (int i = 0; i < model.getColumnCount(); i++)
			addColumn(createSortableTableColumn(i));
	}

	public TableColumn createSortableTableColumn(int modelIndex)
	{
		return new JCTableColumn(modelIndex);
	}

	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}

	/**
	 * Sorts by the given view column; -1 does nothing. The same column again reverses the order.
	 */
	public void sort(int viewColumn)
	{
		if (viewColumn < 0 || viewColumn >= getColumnCount() || sortModel == null)
			return;
		int column = convertColumnIndexToModel(viewColumn);
		int order = column == sortModel.getSortColumn() ? -sortModel.getSortOrder() : 1;
		sortModel.setDataSorted(false);
		sortModel.setSortColumn(column);
		sortModel.setSortOrder(order);
		sortModel.setDataSorted(true);
		setSortIcon(viewColumn, order);
	}

	/**
	 * Back to the order of the data underneath, with no sort icon.
	 */
	public void unsort()
	{
		if (sortModel == null)
			return;
		sortModel.setDataSorted(false);
		sortModel.setSortColumn(-1);
		sortModel.setSortOrder(1);
		sortModel.setDataSorted(true);
		setSortIcon(-1, 1);
	}

	/**
	 * Gives the header renderer of the sorted view column the up (order 1) or down icon and the
	 * other header renderers none.
	 */
	protected void setSortIcon(int sortColumn, int sortDirection)
	{
		TableColumnModel columns = getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++)
		{
			TableCellRenderer renderer = columns.getColumn(i).getHeaderRenderer();
			if (renderer instanceof SortableColumnHeader)
				((SortableColumnHeader) renderer).setSortIcon(i != sortColumn ? null : sortDirection == 1 ? upIcon : downIcon);
		}
		if (getTableHeader() != null)
			getTableHeader().repaint();
	}

	public Icon getUpIcon()
	{
		return upIcon;
	}

	public Icon getDownIcon()
	{
		return downIcon;
	}

	public void setUpIcon(Icon icon)
	{
		upIcon = icon;
	}

	public void setDownIcon(Icon icon)
	{
		downIcon = icon;
	}

	protected MouseAdapter createTableHeaderMouseListener()
	{
		return new TableHeaderMouseListener();
	}

	/**
	 * Sorts the table by the header column that was clicked with the left button.
	 */
	public class TableHeaderMouseListener extends MouseAdapter
	{
		protected JCSortableTable table;

		public TableHeaderMouseListener()
		{
			this(JCSortableTable.this);
		}

		public TableHeaderMouseListener(JCSortableTable table)
		{
			this.table = table;
		}

		public void mouseClicked(MouseEvent event)
		{
			JTableHeader header = event.getSource() instanceof JTableHeader ? (JTableHeader) event.getSource() : table.getTableHeader();
			if (!table.sortable || header == null || !SwingUtilities.isLeftMouseButton(event))
				return;
			int column = header.columnAtPoint(event.getPoint());
			if (column >= 0)
				table.sort(column);
		}
	}

	/**
	 * A column header renderer that can show a sort icon (null for none).
	 */
	public interface SortableColumnHeader
	{
		void setSortIcon(Icon icon);
	}

	/** A small filled triangle pointing up or down. */
	protected static class ArrowIcon implements Icon
	{
		protected final boolean up;

		protected ArrowIcon(boolean up)
		{
			this.up = up;
		}

		public void paintIcon(Component component, Graphics graphics, int x, int y)
		{
			graphics.setColor(Color.gray);
			int top = up ? y + 1 : y + 6;
			int bottom = up ? y + 6 : y + 1;
			graphics.fillPolygon(new int[] {x, x + 8, x + 4}, new int[] {bottom, bottom, top}, 3);
		}

		public int getIconWidth()
		{
			return 9;
		}

		public int getIconHeight()
		{
			return 8;
		}
	}
}
