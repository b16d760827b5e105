/*
 * Supplies a total, lists of objects, values, names and colors for a cell given by model row and
 * column, plus each column's maximum.
 */
package com.raldaro.commonui.table;

import java.util.List;

public interface TableValueSetModel
{

	public Object getTotalValueAt(int unsortedRow, int unsortedColumn);

	public Object getMaxColumnValueAt(int unsortedColumn);

	public List getObjectsAt(int unsortedRow, int unsortedColumn);

	public List getValuesAt(int unsortedRow, int unsortedColumn);

	public List getNamesAt(int unsortedRow, int unsortedColumn);

	public List getColorsAt(int unsortedRow, int unsortedColumn);

}
