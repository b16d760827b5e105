/*
 * Callback a toolbar button queries for menu enabling and rollover.
 */
package com.raldaro.commonui.button;

public interface PopupEnableListener {
	public boolean isAnythingSelected();

	public void enableRollover(boolean enabled);
}
