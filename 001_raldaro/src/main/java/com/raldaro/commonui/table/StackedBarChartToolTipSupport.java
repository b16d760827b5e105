package com.raldaro.commonui.table;

/**
 * Objects that want to show a tooltip for a StackedBarChartTableCellRenderer.
 */
public interface StackedBarChartToolTipSupport
{
	/**
	 * segmentIndex indexes the cell's values list, as returned by getBarChartSegmentIndex.
	 */
	String getBarChartSegmentToolTipText(int row, int column, int segmentIndex);

}
