// Stand-in for the com.klg.jclass component library's row comparator, which cannot be had; written
// from how commonui's table package calls it.
package com.klg.jclass.util.swing;

/**
 * Orders two rows; negative, zero or positive like Comparator.
 */
public interface JCRowComparator
{
	int compare(JCComparableRow row1, JCComparableRow row2);
}
