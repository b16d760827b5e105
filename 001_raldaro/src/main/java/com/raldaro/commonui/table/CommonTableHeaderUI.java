package com.raldaro.commonui.table;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CommonTableHeaderUI extends BasicTableHeaderUI
{
	Border mBorder;

	public CommonTableHeaderUI()
	{
		mBorder = UIManager.getBorder("TableHeader.cellBorder");
	}

	// Added so that header gets correct borders for completely filled in white space of header
	public void paint(Graphics g, JComponent c)
	{
		// With no columns, nothing is painted, not even by the superclass.
		if (header.getColumnModel().getColumnCount() <= 0)
			return;

		Rectangle clipBounds = g.getClipBounds();

		Point leftPoint = clipBounds.getLocation();
		Point rightPoint = new Point((clipBounds.x + clipBounds.width) - 1, clipBounds.y);
		TableColumnModel cm = header.getColumnModel();

		// columnAtPoint gives -1 off the columns; those cases are clamped to the first and last
		// column.
		int columnLeft = header.columnAtPoint(leftPoint);
		int columnRight = header.columnAtPoint(rightPoint);
		// Fix up the clip coordinates to handle the case of parts of the header that aren't really
		// over any of the columns. 
		if (columnLeft == -1)
			columnLeft = 0;
		if (columnRight == -1)
			columnRight = cm.getColumnCount() - 1;

		int columnMargin = cm.getColumnMargin();

		Rectangle cellRect = header.getHeaderRect(columnLeft);

		// Moves cellRect.x to the right edge of the last column within the clip.
		for (int column = columnLeft; column <= columnRight; column++)
		{
			TableColumn aColumn = cm.getColumn(column);
			int columnWidth = aColumn.getWidth();
			cellRect.width = columnWidth - columnMargin;
			cellRect.x += columnWidth;
		}

		// The border fills the empty header area to the right of the last column.
		if (cellRect.x < rightPoint.x)
		{
			cellRect.width = header.getWidth() - cellRect.x;
			mBorder.paintBorder(c, g, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
		}

		super.paint(g, c); 
	}
}
