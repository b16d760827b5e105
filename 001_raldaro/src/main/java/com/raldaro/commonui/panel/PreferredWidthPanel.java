package com.raldaro.commonui.panel;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A class to give a JPanel maximum and minimum sizes defined by the 
 * widths of the preferred sizes.
 *
 */
public class PreferredWidthPanel extends JPanel
{
	/**
	 * Constructor
	 */
	public PreferredWidthPanel()
	{
		super();
	}
	
	/**
	 * @see java.awt.Component#getMaximumSize()
	 */
	public Dimension getMaximumSize()
	{
		final Dimension maximumSize = super.getMaximumSize();
		// Width is pinned to the preferred width while height keeps JPanel's value, so layouts
		// honoring maximum and minimum size stretch it only vertically.
		maximumSize.width = getPreferredSize().width;
		return maximumSize;	
	}

	/** 
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		final Dimension minimumSize = super.getMinimumSize();
		minimumSize.width = getPreferredSize().width;
		return minimumSize;	
	}
}
