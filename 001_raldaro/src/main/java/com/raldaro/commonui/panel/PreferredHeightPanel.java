package com.raldaro.commonui.panel;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel class that returns the height equal to the panels preferred height
 * as minimum, maximum, and preferred sizes.
 */
public class PreferredHeightPanel extends JPanel
{
	/**
	 * Constructor
	 */
	public PreferredHeightPanel()
	{
		super();
	}
	
	/**
	 * @see java.awt.Component#getMaximumSize()
	 */
	public Dimension getMaximumSize()
	{
		final Dimension maximumSize = super.getMaximumSize();
		// Height is pinned to the preferred height while width keeps JPanel's value, so layouts
		// honoring maximum and minimum size stretch it only horizontally.
		maximumSize.height = getPreferredSize().height;
		return maximumSize;	
	}

	/** 
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		final Dimension minimumSize = super.getMinimumSize();
		minimumSize.height = getPreferredSize().height;
		return minimumSize;	
	}
}
