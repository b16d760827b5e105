package com.raldaro.commonui.panel;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A simple panel class that returns the height and width of the container
 * as its preferred size and its size.
 *
 */
public class ContainerPanel extends JPanel
{
	/**
	 * Constructor.
	 */
	public ContainerPanel()
	{
		// intentional
	}
	
	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		// Without a parent, the JPanel's own preferred size is kept.
		int theHeight  = super.getPreferredSize().height;
		int theWidth   = super.getPreferredSize().width;
		
		if (getParent() != null)
		{
			// With a parent, the parent's current size is reported, so the panel asks to fill it.
			// A parent not yet sized gives 0 by 0.
			theHeight = getParent().getSize().height;
			theWidth  = getParent().getSize().width;
		}

		return new Dimension(theWidth,theHeight);	
	}
	
	/**
	 * @see java.awt.Component#getSize()
	 */
	public Dimension getSize()
	{
		// getSize follows the parent in the same way.
		int theHeight  = super.getSize().height;
		int theWidth   = super.getSize().width;
		
		if (getParent() != null)
		{
			theHeight = getParent().getSize().height;
			theWidth  = getParent().getSize().width;
		}

		return new Dimension(theWidth,theHeight);	
	}
	
	
}
