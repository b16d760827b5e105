package com.raldaro.commonui.table;

/**
 * Saves and restores selections and table state around setModel calls. The save calls come before
 * setModel and the restore calls after it.
 */
public interface TableStateSupport
{
	/**
	 * @return true if in empty state
	 */
	public boolean isEmptyState();

	/**
	 * Sets the empty state -- this value is also set on a setModel call.
	 *
	 * @param value true if empty state, false otherwise
	 */
	public void setEmptyState(boolean value);

	/**
	 * Call this before calling setModel() to preserve selections
	 */
	public void saveSelections();

	/**
	 * Call this after calling setModel() to restore selections
	 */
	public void restoreSelections();

	/**
	 * Sets this table to save state the next time setModel() is called.
	 */
	public void setState();

	/**
	 * Sets this table to save state the next time setModel() is called.  If
	 * there is state stored and the table includes a XML file for persisting
	 * sort and frozen indexes, we clear the XML file on the next setModel()
	 * call.
	 */
	public void setState(boolean replaceSavedState);

	/**
	 * Call this after calling setModel() to restore state.
	 */
	public void restoreState();

	/**
	 * Returns state that can later be passed to setState(Object) to restore the table.
	 */
	public Object getState();

	/**
	 * @param filterModelChange Applicable to JCSortableTable. used in SortableTable to avoid repaint of tree as filterChanged can happen once model is not all loaded for other calls
	 * @return state information as an object.  This can then be used with setState(Object) to restore state.
	 */
	public Object getState(boolean filterModelChange);

	/**
	 * Set state information for a table
	 * @param state The state information for a table.  This is assumed to have come from getState()
	 */
	public void setState(Object state);
}
