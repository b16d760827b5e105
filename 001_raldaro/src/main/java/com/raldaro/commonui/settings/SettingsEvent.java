package com.raldaro.commonui.settings;

import java.util.EventObject;

/**
 * Represents an event that occurs when a settings changes.
 * 
 */
public class SettingsEvent extends EventObject 
{
	/* Key that changed. */
	private String mSettingsKey = null;

	/**
	 * Constructor.
	 * @param aSource source of event
	 * @param aSettingsKey key that changed.
	 */
	public SettingsEvent(Object aSource, String aSettingsKey)
	{ 
		super(aSource);
		
		// A null key means the change is not tied to one key. Such an event reaches only listeners
		// registered for all keys.
		mSettingsKey = aSettingsKey;
	}

	/**
	 * Returns the key that changed.
	 * @return the key that changed.
	 */
	public String getSettingsKey() 
	{ 
		return mSettingsKey; 
	}

}
