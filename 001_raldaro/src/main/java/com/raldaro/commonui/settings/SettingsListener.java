package com.raldaro.commonui.settings;

import java.util.EventListener;

/** 
 * The listener interface for receiving settings change events. 
 * To receive notification of a settings change instantiate this 
 * implementation of the SettingsListener interface, register it
 * with the settings, and listen for SettingsEvents.
 * 
 * @see SettingsEvent
 * 
 */
public interface SettingsListener extends EventListener 
{
	/**
	 * This method will be called when a setting has changed.
	 * 
	 * @param aSettings event for settings altercation.
	 */
	public void settingsChanged(SettingsEvent aSettings);
}
