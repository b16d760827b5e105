// Stand-in for the com.klg.jclass component library's row sort model, which cannot be had; written
// from how commonui's table package calls it.
package com.klg.jclass.util.swing;

/**
 * The sort state of a model. The sort column is a model column (-1: none); the order is 1
 * ascending or -1 descending. setDataSorted(false) holds re-sorting back while the column and order
 * are changed; setDataSorted(true) sorts once with the settings then in force.
 */
public interface JCRowSortModel
{
	int getSortColumn();

	void setSortColumn(int column);

	int getSortOrder();

	void setSortOrder(int order);

	void setDataSorted(boolean sorted);
}
