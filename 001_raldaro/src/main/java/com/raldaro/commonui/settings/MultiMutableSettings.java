package com.raldaro.commonui.settings;

import com.raldaro.commonui.editor.DirtyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * This class provides an implementation of MutableSettings
 * with three levels of settings access:  System (defaults),
 * persistent settings and active settings.  The System 
 * settings can only be put in the constructor.  The persistent
 * settings are used to change what ever gets written to a
 * persistent store.  The active settings are the current
 * working settings of the application that can be changed
 * at any time.  
 * 
 * If there is not an active setting defined then the persistent
 * setting is returned.  If there is not a persistent settings
 * value, the system value is returned.  If the system value
 * is not defined, null is returned.
 * 
 */
public abstract class MultiMutableSettings extends AbstractMutableSettings
{
	/** The system settings (initialized default values) */
	public static final int SYSTEM_LEVEL     = 0;
	
	/** The persistent settings (set and loaded to match what is persisted) */
	public static final int PERSISTENT_LEVEL = 1;
	
	/** The active settings (current working values) */
	public static final int ACTIVE_LEVEL     = 2;
	
	/** The number of different levels of settings that can be kept */
	public static final int LEVELS = ACTIVE_LEVEL + 1;
	
	/** One map of settings for each level */
	private Map[] mKeyValueMaps;
	
	/** Listener notified of the dirty state */
	private DirtyListener mListener;

	/**
	 * Constructor.
	 * @param aCategory category
	 * @param aKeyValues the default settings, specified as key value pairs
	 */	
	public MultiMutableSettings(String aCategory, Object[] aKeyValues)
	{
		super(aCategory);

		// initialize backing structures
		final int theCapacity = (int) (aKeyValues.length * 0.75);
		// The array holds keys and values, so n pairs get capacity 1.5n, above n / 0.75. For
		// example, 20 elements give 10 pairs and capacity 15, which holds them without rehashing.
		// A null array throws NullPointerException.
		mKeyValueMaps = new Map[LEVELS];
		mKeyValueMaps[SYSTEM_LEVEL]     = new HashMap(theCapacity);
		mKeyValueMaps[PERSISTENT_LEVEL] = new HashMap(theCapacity);
		mKeyValueMaps[ACTIVE_LEVEL]     = new HashMap(5);
		
		// make changes through put
		put(SYSTEM_LEVEL, aKeyValues);
	}

	/**
	 * @param aDirty should be set to true if there is something
	 * that needs to be saved.
	 */
	public void notifyDirtyListener(boolean aDirty)
	{
		if (mListener != null)
		{
			mListener.setDirty(aDirty);
		}
	}

	/**
	 * Sets the listener notified of the dirty state.
	 * @param aListener the dirty listener
	 */
	public void addDirtyListener(DirtyListener aListener)
	{
		// This replaces any previous listener, since only one is kept. Passing null turns
		// notification off.
		mListener = aListener;
	}

	/**
	 * Puts all of the item values specified as 
	 * key value pairs in to the persistent map.
	 * @param aKeyValues the new persistent values
	 */
	protected void putPersistent(Object[] aKeyValues)
	{
		put(PERSISTENT_LEVEL, aKeyValues);

		// A single null-key event reaches only listeners on all keys. No per-key events are fired
		// for persistent changes.
		getSettingsSupport().fireSettingsChange((String) null);
	}

	/**
	 *	@see com.raldaro.commonui.settings.MutableSettings#put(Object[])
	 */
	public void put(Object[] aKeyValues)
	{
		put(ACTIVE_LEVEL, aKeyValues);

		// Per-key events were already fired inside put. This adds one null-key event for listeners
		// on all keys.
		getSettingsSupport().fireSettingsChange((String) null);	
	}

	/**
	 * Puts all of the items specified as key value pairs in to the map.
	 * @param aLevel the level of the map to store into
	 * @param aKeyValues the new values
	 */
	private void put(int aLevel, Object[] aKeyValues)
	{
        final int theSize = aKeyValues.length;
        // Pairs are key then value. With assertions off, an odd length throws
        // ArrayIndexOutOfBoundsException at the last key, after the earlier pairs were stored.
        assert (0 == theSize % 2) : "Number of keys and values not equal";
        
        for (int i = 0; i < theSize; i+=2)
        {
        	// A repeated key keeps its last value. The value is stored before the event, so
        	// listeners read the new value.
        	mKeyValueMaps[aLevel].put(aKeyValues[i],aKeyValues[i + 1]);
        	
        	// notify listeners of the key for active level changes
        	if (ACTIVE_LEVEL == aLevel)
        	{
        		// This fires for every key even if its value did not change. Keys must be Strings
        		// here, or a ClassCastException is thrown.
        		getSettingsSupport().fireSettingsChange((String) aKeyValues[i]);
        	}
        }
	}

	/**
	 * @see com.raldaro.commonui.settings.MutableSettings#put(String, Object)
	 */
	public boolean put(String aKey, Object aObject)
	{
		final Map theMap = getMap(ACTIVE_LEVEL);
 		// Returns true and fires only when the non-null value in effect so far (active, else
 		// persistent, else system) differs from the new one. A key with no value yet or an equal
 		// value returns false with no event. Storing null over a value fires.
 		final Object theOldValue = get(aKey);
 		theMap.put(aKey,aObject);
 		if ((theOldValue != null) && (theOldValue.equals(aObject) == false))
 		{
 			getSettingsSupport().fireSettingsChange(aKey);
 			return true;
 		}
 		else
 		{
 			return false;
 		}		
	}

	/**
	 * @see com.raldaro.commonui.settings.Settings#get(String)
	 */
	public Object get(String aKey)
	{
		Object theObject = null;
		
		// The search order is active, persistent, system. A null stored at a higher level does not
		// hide a lower value.
		for (int i = ACTIVE_LEVEL; i >= SYSTEM_LEVEL; i--)
		{
			final Map theMap = getMap(i);
			if (theMap.containsKey(aKey))
			{
				theObject = theMap.get(aKey);
				if (theObject != null)
				{
					return theObject;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @see com.raldaro.commonui.settings.MutableSettings#get
	 */
	public Object get(String aKey, Class aClass)
	{
		Object theObject = null;

		for (int i = ACTIVE_LEVEL; i >= SYSTEM_LEVEL; i--)
		{
			final Map theMap = getMap(i);
			if (theMap.containsKey(aKey))
			{
				theObject = theMap.get(aKey);
				// A value of the wrong type is skipped, and the lower levels are searched.
				if ((theObject != null) && aClass.isInstance(theObject))
				{
					return theObject;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the map for the specified level.
	 * @param aLevel level
	 * @return the map for the specified level.
	 */
	private Map getMap(int aLevel)
	{
		return mKeyValueMaps[aLevel];
	}

	/**
	 * Key iterator.
	 *
	 */
	private class KeyIterator implements Iterator
	{
		private List mKeys;
		
		private int mIndex = 0;
		
		private int mMaxIndex;
		
		/**
		 * Constructor.
		 */
		private KeyIterator()
		{
			// Keys are copied once, so later changes are not seen. Keys present only at the
			// persistent or system level are not returned.
			final Set theKeys = getMap(ACTIVE_LEVEL).keySet();
			mKeys = new ArrayList(theKeys);
			// An empty map gives -1, so hasNext is false at once.
			mMaxIndex = mKeys.size() - 1;
		}

		/**
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext()
		{
			return (mIndex <= mMaxIndex);
		}

		/**
		 * @see java.util.Iterator#next()
		 */
		public Object next()
		{
			if (hasNext())
			{
				return mKeys.get(mIndex++);
			}
			else
			{
				throw new NoSuchElementException();
			}
		}

		/**
		 * @see java.util.Iterator#remove()
		 */
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/** 
	 * @see com.raldaro.commonui.settings.Settings#keyIterator()
	 */
	public Iterator keyIterator()
	{
		return new KeyIterator();
	}
}
