/*
 * Maps a point inside a bar chart cell to a segment index.
 */
package com.raldaro.commonui.table;

import javax.swing.JTable;

public interface StackedBarChartRendererSupport {
    public int getBarChartSegmentIndex(JTable table, int x, int y, int row, int column);
}
