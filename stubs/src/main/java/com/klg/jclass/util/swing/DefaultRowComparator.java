// Stand-in for the com.klg.jclass component library's default row comparator, which cannot be had;
// written from how commonui's table package calls it.
package com.klg.jclass.util.swing;

/**
 * Compares rows key column by key column: nulls first, then Comparable values of one class, then
 * their text. The result is multiplied by order (1 ascending, -1 descending). The sort model sets
 * keyColumns and order before each sort.
 */
public class DefaultRowComparator implements JCRowComparator
{
	protected int[] keyColumns;
	protected int order;

	public DefaultRowComparator(int order)
	{
		this(order, new int[0]);
	}

	public DefaultRowComparator(int order, int[] keyColumns)
	{
		this.order = order;
		this.keyColumns = keyColumns == null ? new int[0] : keyColumns;
	}

	/**
	 * Sets the key columns and order, as the sort models do before each sort.
	 */
	public void setSortKeys(int[] keyColumns, int order)
	{
		this.keyColumns = keyColumns;
		this.order = order;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public int compare(JCComparableRow row1, JCComparableRow row2)
	{
		int result = 0;
		for (int k = 0; k < keyColumns.length && result == 0; k++)
		{
			Object value1 = row1.getValueAt(keyColumns[k]);
			Object value2 = row2.getValueAt(keyColumns[k]);
			if (value1 == value2)
				result = 0;
			else if (value1 == null)
				result = -1;
			else if (value2 == null)
				result = 1;
			else if (value1 instanceof Comparable && value1.getClass() == value2.getClass())
				result = ((Comparable) value1).compareTo(value2);
			else
				result = value1.toString().compareTo(value2.toString());
		}
		return order * Integer.signum(result);
	}
}
