package com.raldaro.commonui.table;

import java.util.EventListener;

/**
 * Receives TableStateChangeEvent. getEventId tells which kind of change occurred.
 */
public interface TableStateChangeListener extends EventListener
{
	/**
	 * Sent when the state for a table changes
	 *
	 * @param event
	 */
	void tableStateChanged(TableStateChangeEvent event);

}
