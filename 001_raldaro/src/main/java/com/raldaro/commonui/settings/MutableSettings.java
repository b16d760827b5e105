package com.raldaro.commonui.settings;

/**
 * Very simply interface to define a set of name value pairs that consist 
 * of data of arbitrary type.
 * 
 */

public interface MutableSettings extends Settings
{
	/**
	 * Load the settings from the specified source.
	 * @param aSourceSettings the settings from which this map should be loaded
	 * @return should return true if the settings could be loaded from 
	 * the object passed in and false otherwise.  If false is returned 
	 * then this settings should be left in the original state.
	 */
	boolean loadSettings(Object aSourceSettings);
	
	/**
	 * Saves the settings in the specified target object.
	 * @param aDestinationSettings the obejct to which this map should be 
	 * saved.
	 */
	void storeSettings(Object aDestinationSettings);
	
	/**
	 * Associates the specified values with the specified keys in this map.
	 *
	 * @param keyValues keys and values, key in even slots, value in the next slot.
	 */
	void put(Object[] keyValues);

	/**
	 * Maps the specified key to the specified Object in the map.
	 * @return should return true if the object could be put into the map
	 * and false otherwise.
	 */
	boolean put(String key, Object anObject);
	
	/**
	 * Returns the Object to which this map maps the specified key. 
	 * Returns null if the map contains no mapping for this key. 
	 *
	 * @return The Object to which this map maps the specified key.
	 */
	Object get(String aKey, Class aExpectedType);
	
	/**
	 * Adds a listener to the list of objects to be notified if
	 * the settings change.
	 */
	void addSettingsListener(SettingsListener aListener);
	
	/**
	 * Adds a listener to the list of objects to be notified if
	 * a particular key is changed.
	 */
	void addSettingsListener(String aKey, SettingsListener aListener);
	
	/**
	 * Removes the specified listener from the notify list for changes 
	 * for all keys. 
	 */
	void removeSettingsListener(SettingsListener aListener);	
	
	/**
	 * Removes the specified listener from the notify list for changes 
	 * to a particular key. 
	 */
	void removeSettingsListener(String aKey, SettingsListener aListener);	
}
