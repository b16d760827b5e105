/*
 * Declares one method that returns a value formatted as HTML.
 */
package com.raldaro.commonui.table;

public interface TableCellHtmlFormatValueSupport
{
	public Object getHTMLFormattedValue(Object value);
}
