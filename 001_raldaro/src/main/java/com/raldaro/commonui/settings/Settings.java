package com.raldaro.commonui.settings;

import java.util.Iterator;

/**
 * Very simplistic interface to define a set of name value pairs that consist 
 * of data of arbitrary type.
 * 
 */

public interface Settings
{
	/**
	 * Returns the categoryof this settings.
	 */
	String getCategory();

	/**
	 * Returns the Object to which this map maps the specified key. 
	 * Returns null if the map contains no mapping for this key. 
	 *
	 * @return The Object to which this map maps the specified key.
	 */
	Object get(String key);

	/**
	 * Returns an iterator over the keys in this map.
	 */
	Iterator keyIterator();
}
