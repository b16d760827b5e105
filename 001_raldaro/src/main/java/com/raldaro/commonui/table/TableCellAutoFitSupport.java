package com.raldaro.commonui.table;

import javax.swing.JTable;

/**
 * Describes preferred width of a value rendered by a TableCellRenderer.
 */
public interface TableCellAutoFitSupport
{
    /**
	 * @return preferred width of cell value
	 */
	public int getFormattedValueWidth(JTable table, Object value);
}
