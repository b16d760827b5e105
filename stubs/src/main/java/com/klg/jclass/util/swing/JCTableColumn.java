// Stand-in for the com.klg.jclass component library's table column, which cannot be had; written
// from how commonui's table package calls it.
package com.klg.jclass.util.swing;

import javax.swing.table.TableColumn;

/**
 * A table column that carries the horizontal alignment (a SwingConstants value) its header label
 * and cell renderers use; negative means none is set.
 */
public class JCTableColumn extends TableColumn
{
	protected int headerLabelHorizontalAlignment = -1;

	public JCTableColumn(int modelIndex)
	{
		super(modelIndex);
	}

	public int getHeaderLabelHorizontalAlignment()
	{
		return headerLabelHorizontalAlignment;
	}

	public void setHeaderLabelHorizontalAlignment(int alignment)
	{
		headerLabelHorizontalAlignment = alignment;
	}
}
