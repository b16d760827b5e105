// Stand-in for the com.klg.jclass component library's default sorted table model, which cannot be
// had; written from how commonui's table package calls it.
package com.klg.jclass.util.swing;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a wrapped TableModel through a permutation sorted by the comparator (a stable
 * sort on the sort column). The wrapped model may change its row count at any time; the
 * permutation is rebuilt (and sorted again) when it no longer fits.
 */
public class DefaultRowSortTableModel extends AbstractTableModel
	implements JCRowSortTableModel, TableModelListener
{
	protected TableModel model;
	protected JCRowComparator comparator = new DefaultRowComparator(1);
	protected int sortColumn = -1;
	protected int sortOrder = 1;
	protected boolean dataSorted = true;
	/** indexes[sortedRow] is the wrapped model's row. */
	protected int[] indexes = new int[0];
	protected int[] reverse = new int[0];

	public DefaultRowSortTableModel(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		resort();
	}

	public TableModel getModel()
	{
		return model;
	}

	public void setComparator(JCRowComparator comparator)
	{
		this.comparator = comparator;
	}

	public int getSortColumn()
	{
		return sortColumn;
	}

	public void setSortColumn(int column)
	{
		sortColumn = column;
		if (dataSorted)
			sortAndNotify();
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(int order)
	{
		sortOrder = order;
		if (dataSorted)
			sortAndNotify();
	}

	public void setDataSorted(boolean sorted)
	{
		boolean sortNow = sorted && !dataSorted;
		dataSorted = sorted;
		if (sortNow)
			sortAndNotify();
	}

	protected void sortAndNotify()
	{
		resort();
		fireTableDataChanged();
	}

	/**
	 * Rebuilds the permutation for the wrapped model's rows, sorted when a sort column is set.
	 */
	protected void resort()
	{
		int rows = model.getRowCount();
		Integer[] order = new Integer[rows];
		for (int i = 0; i < rows; i++)
			order[i] = i;
		if (sortColumn >= 0 && sortColumn < model.getColumnCount() && comparator != null)
		{
			if (comparator instanceof DefaultRowComparator)
				((DefaultRowComparator) comparator).setSortKeys(new int[] {sortColumn}, sortOrder);
			Arrays.sort(order, new Comparator<Integer>()
			{
				public int compare(Integer row1, Integer row2)
				{
					return comparator.compare(new Row(row1), new Row(row2));
				}
			});
		}
		indexes = new int[rows];
		reverse = new int[rows];
		for (int i = 0; i < rows; i++)
		{
			indexes[i] = order[i];
			reverse[order[i]] = i;
		}
	}

	protected void checkIndexes()
	{
		if (indexes.length != model.getRowCount())
			resort();
	}

	public int getUnsortedRow(int sortedRow)
	{
		checkIndexes();
		return sortedRow >= 0 && sortedRow < indexes.length ? indexes[sortedRow] : -1;
	}

	public int getSortedRow(int unsortedRow)
	{
		checkIndexes();
		return unsortedRow >= 0 && unsortedRow < reverse.length ? reverse[unsortedRow] : -1;
	}

	public int getRowCount()
	{
		return model.getRowCount();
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

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(getUnsortedRow(row), column);
	}

	/**
	 * Changes of the wrapped model: structure changes are passed on as they are; with no sort the
	 * rows map one to one and the event is passed on, else the rows are sorted again.
	 */
	public void tableChanged(TableModelEvent event)
	{
		resort();
		if (event.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else if (sortColumn < 0)
			fireTableChanged(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), event.getColumn(), event.getType()));
		else
			fireTableDataChanged();
	}

	/** A wrapped model row as the comparator sees it. */
	protected class Row implements JCComparableRow
	{
		protected final int row;

		protected Row(int row)
		{
			this.row = row;
		}

		public Object getValueAt(int column)
		{
			return model.getValueAt(row, column);
		}
	}
}
