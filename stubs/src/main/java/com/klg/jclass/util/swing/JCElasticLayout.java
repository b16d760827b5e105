// Stand-in for the com.klg.jclass component library's elastic layout, which cannot be had; written
// from how commonui's table package calls it.
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Lays out the visible children left to right in the order they were added, each at its preferred
 * width and at the full inner height. The children added with HORIZONTALLY_ELASTIC_CONSTRAINT share
 * the width left over (or given up) equally. The callers use only the horizontal orientation (0)
 * and alignment 0, so both are kept but change nothing.
 */
public class JCElasticLayout implements LayoutManager2
{
	public static final Object HORIZONTALLY_ELASTIC_CONSTRAINT = "HORIZONTALLY_ELASTIC";

	protected int orientation;
	protected int alignment;
	protected final Map<Component, Object> constraints = new IdentityHashMap<Component, Object>();

	public JCElasticLayout(int orientation)
	{
		this.orientation = orientation;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public void addLayoutComponent(Component component, Object constraint)
	{
		if (constraint == HORIZONTALLY_ELASTIC_CONSTRAINT)
			constraints.put(component, constraint);
		else
			constraints.remove(component);
	}

	public void addLayoutComponent(String name, Component component)
	{
		constraints.remove(component);
	}

	public void removeLayoutComponent(Component component)
	{
		constraints.remove(component);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Dimension size = new Dimension();
		for (Component child : parent.getComponents())
		{
			if (child.isVisible())
			{
				Dimension preferred = child.getPreferredSize();
				size.width += preferred.width;
				size.height = Math.max(size.height, preferred.height);
			}
		}
		Insets insets = parent.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int innerWidth = parent.getWidth() - insets.left - insets.right;
		int innerHeight = parent.getHeight() - insets.top - insets.bottom;
		Component[] children = parent.getComponents();
		int[] widths = new int[children.length];
		int total = 0;
		int elastic = 0;
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].isVisible())
			{
				widths[i] = children[i].getPreferredSize().width;
				total += widths[i];
				if (constraints.containsKey(children[i]))
					elastic++;
			}
		}
		int leftOver = innerWidth - total;
		int x = insets.left;
		for (int i = 0; i < children.length; i++)
		{
			if (!children[i].isVisible())
				continue;
			if (elastic > 0 && constraints.containsKey(children[i]))
			{
				// Each elastic child takes its share; the last one takes what division leaves.
				int share = leftOver / elastic--;
				leftOver -= share;
				widths[i] = Math.max(0, widths[i] + share);
			}
			children[i].setBounds(x, insets.top, widths[i], innerHeight);
			x += widths[i];
		}
	}

	public float getLayoutAlignmentX(Container target)
	{
		return 0f;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return 0f;
	}

	public void invalidateLayout(Container target)
	{
	}
}
