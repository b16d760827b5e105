// Stand-in for the com.klg.jclass component library's brace, which cannot be had; written from how
// commonui's table package calls it.
package com.klg.jclass.util.swing;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An invisible spacer of fixed size that paints nothing.
 */
public class JCBrace extends JComponent
{
	protected JCBrace(int width, int height)
	{
		Dimension size = new Dimension(width, height);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		setOpaque(false);
	}

	public static JCBrace createHorizontalBrace(int width)
	{
		return new JCBrace(width, 0);
	}
}
