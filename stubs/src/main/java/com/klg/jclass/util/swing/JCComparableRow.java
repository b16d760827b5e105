// Stand-in for the com.klg.jclass component library's comparable table row, which cannot be had;
// written from how commonui's table package calls it.
package com.klg.jclass.util.swing;

/**
 * One row as the row comparators see it.
 */
public interface JCComparableRow
{
	Object getValueAt(int column);
}
