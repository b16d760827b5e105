/*
 * Scroll pane for tables that paints its viewport in the table's background, enables each scroll
 * bar only while its content overflows, and passes mouse-wheel scrolls to the shared tooltip
 * manager. Its insets drop the top or bottom edge, or set a 1-pixel top, depending on where the
 * viewed table keeps its frozen rows.
 */
package com.raldaro.commonui.table;

import com.raldaro.commonui.border.SubtleBorder;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * This class creates a scrollpane that has the background color of table. 
 * 
 */
public class TableScrollPane extends JScrollPane implements AdjustmentListener, MouseWheelListener {

	/**
	 * Default constructor
	 */

	public TableScrollPane() {
		// The default keeps the vertical bar always present and leaves the horizontal bar at
		// Swing's as-needed policy.
		this (true, false);
	}
	
    /**
     * @param addVerticalScrollbar true if vertical scrollbar is required
     * @param addHorizontalScrollbar true if horizontal scrollbar is required
     */
    public TableScrollPane(boolean addVerticalScrollbar, boolean addHorizontalScrollbar) {
    	super();
    	
    	// setup scrollbar policies
    	if (addVerticalScrollbar) {
    		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    	}
    	
    	if (addHorizontalScrollbar) {
    		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    	}
    	
    	setBackground(UIManager.getColor("TableHeader.background"));
    	
    	this.setBorder(new SubtleBorder());
    	
    	// listen for scrolls
    	this.getVerticalScrollBar().addAdjustmentListener( this );
    	this.getHorizontalScrollBar().addAdjustmentListener( this );

    	addMouseWheelListener(this);
    	
    } 
    
    /**
     * Override to set the background on the table
     * 
     * @see JScrollPane#setViewportView(Component)
     */
    @Override
	public void setViewportView(Component view) {
		super.setViewportView(view);
    	// The view must be non-null; copying its background makes the viewport area outside the
    	// rows match the table.
    	getViewport().setBackground(view.getBackground());  
    }

	/* (non-Javadoc)
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		Adjustable adj = e.getAdjustable();
		
		// Content overflows when the visible amount is less than the range: visible 100 in a range
		// of 0 to 300 needs the bar, and visible 300 does not.
		boolean isNeeded = adj.getVisibleAmount() < (adj.getMaximum() - adj.getMinimum());
      // The cast holds because only the two scroll bars register this listener.
      JScrollBar bar = (JScrollBar)adj;
      
		// The bar is changed only when its enabled state disagrees with the need.
		if (bar.isEnabled()){
			if (!isNeeded){
				bar.setEnabled(isNeeded);
			}
		}else{
			if (isNeeded){
				bar.setEnabled(isNeeded);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Treats a wheel scroll like a mouse move, so the tooltip is refreshed for whatever is now
		// under the pointer.
		ToolTipManager.sharedInstance().mouseMoved(e);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getInsets()
	 */
	@Override
	public Insets getInsets() {
		Insets insets = super.getInsets();
		if (getViewport().getComponentCount() > 0) {
			
			Component component = getViewport().getView();
			// A frozen-row table loses the inset on the side away from its frozen rows, and a
			// BaseTable with rows frozen at top gets a 1-pixel top inset.
			if (component instanceof FrozenRowsBaseTable) {
				FrozenRowsBaseTable frozenRowsTable = (FrozenRowsBaseTable)component;
				if (frozenRowsTable.mFrozenRowsAtTop) {
					insets.bottom = 0;
				} else {
					insets.top = 0;
				}
				
			} else if (component instanceof BaseTable) {
				BaseTable table = (BaseTable)component;
				if (table.mFrozenRowsAtTop) {
					// Adding insets top with 1 pixel
					insets.top = 1;
				}
				
			}
		}
		return (insets);
	}

}
