package com.raldaro.commonui.panel;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel class that returns its preferred size for minimum, maximum, and
 * preferred size information.
 *
 */
public class PreferredSizePanel extends JPanel
{
	/**
	 * Constructor
	 */
	public PreferredSizePanel()
	{
		super();
	}

	/**
	 * @see java.awt.Component#getMaximumSize()
	 */
    public Dimension getMaximumSize() 
    {
 		// Minimum, maximum and preferred all match, so layouts honoring them keep this panel at
 		// its preferred size.
 		return getPreferredSize();	
    }

	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
    public Dimension getMinimumSize() 
    {
 		return getPreferredSize();	
    }   
}
