package com.raldaro.commonui.table;

/**
 * Interface for TableCellRenderers that support formatting the value.
 */
public interface TableCellFormatValueSupport
{
	/**
	 * The stacked bar renderer returns "-" for a NaN Double.
	 */
	public Object getFormattedValue(Object value);

	public Object getRoundedValue(Object value);

}
