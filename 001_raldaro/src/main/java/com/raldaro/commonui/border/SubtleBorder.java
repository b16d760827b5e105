/*
 * Paints a square-edged border of configurable thickness: nested light-gray rectangles, then a
 * one-pixel bevel on the innermost ring, gray along top and left, white along right and bottom.
 */
package com.raldaro.commonui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class SubtleBorder extends AbstractBorder {
	private static final Color LIGHT_GRAY = new Color(204, 204, 204);

	private int mThickness;

	// default thickness
	public SubtleBorder() {
		this(2);
	}

	public SubtleBorder(int thickness) {
		mThickness = thickness;
	}

	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, null);
	}

	/**
	 * Reuses the caller's Insets when one is given, otherwise allocates one; every side equals the
	 * thickness.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		if (insets != null) {
			insets.top = mThickness;
			insets.left = mThickness;
			insets.bottom = mThickness;
			insets.right = mThickness;
			return insets;
		} else {
			return new Insets(mThickness, mThickness, mThickness, mThickness);
		}
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		Color oldcolor = g.getColor();
		// Shifts the origin to the border's corner; both this and the colour are undone at the
		// end.
		g.translate(x, y);

		g.setColor(LIGHT_GRAY);
		for (int i = 0; i < mThickness; i++) {
			g.drawRect(i, i, width - (i * 2), height - (i * 2));
		}

		// beveled border
		int left = mThickness - 1;
		// With thickness 2 and width 10, left is 1 and right is 1+(10-2-1)=8, the innermost column
		// from each edge.
		int right = left + (width - (left * 2) - 1);
		int top = mThickness - 1;
		int bottom = top + (height - (top * 2) - 1);

		g.setColor(Color.gray);
		g.drawLine(left, top, right - 1, top);
		g.drawLine(left, top + 1, left, bottom - 1);

		g.setColor(Color.white);
		g.drawLine(right, top + 1, right, bottom);
		g.drawLine(left + 1, bottom, right, bottom);

		g.translate(-x, -y);
		g.setColor(oldcolor);
	}
}
