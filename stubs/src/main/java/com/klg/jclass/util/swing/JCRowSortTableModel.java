// Stand-in for the com.klg.jclass component library's sorted table model, which cannot be had;
// written from how commonui's table package calls it.
package com.klg.jclass.util.swing;

import javax.swing.table.TableModel;

/**
 * A table model that presents its rows sorted, with the mapping between its (sorted) rows and
 * the rows of the data underneath.
 */
public interface JCRowSortTableModel extends TableModel, JCRowSortModel
{
	/** The data row shown at a sorted row, negative when there is none. */
	int getUnsortedRow(int sortedRow);

	/** The sorted row that shows a data row, negative when there is none. */
	int getSortedRow(int unsortedRow);
}
