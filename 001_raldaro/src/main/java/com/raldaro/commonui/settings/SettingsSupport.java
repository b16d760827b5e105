package com.raldaro.commonui.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of a settings event invocation mechansim suitable for embedding.
 * 
 */
public class SettingsSupport
{
	/** There is one SettingsSupport containment link for each child key */
	private HashMap mChildren;
	
	/** The listeners */
	private transient ArrayList mListeners;
	
	/** The source */
	private Object mSource;

	/**
	 * Constructs SettingsSupport with the source passed in.
	 * @param aSource Source of the event. This cannot be null.
	 */
	public SettingsSupport(Object aSource)
	{
		assert aSource != null : "source is null";
		// This is checked only with assertions enabled. The source is passed to every event and to
		// each per-key child.
		mSource = aSource;
	}

	/**
	 * Adds the given listener to the list of parties waiting for a settings
	 * change event on any key.
	 * @param aListener Another SettingsListener.
	 */
	public synchronized void addSettingsListener(SettingsListener aListener)
	{
		if (mListeners == null)
		{
			mListeners = new ArrayList();
		}
		// There is no duplicate check: a listener added twice is notified twice and needs two
		// removals.
		mListeners.add(aListener);
	}
	
	/**
	 * Removes the given listener from the list of parties waiting for a settings
	 * change event on any key.
	 * @param aListener Another SettingsListener.
	 */
	public synchronized void removeSettingsListener(SettingsListener aListener)
	{
		if (mListeners == null)
		{
			return;
		}
		mListeners.remove(aListener);
	}
	
	/**
	 * Adds the given listener to the list of parties waiting for a settings
	 * change eventonly on the given key.
	 */
	public synchronized void addSettingsListener(String aKey, SettingsListener aListener)
	{
		if (mChildren == null)
		{
			mChildren = new HashMap();
		}
		SettingsSupport theChild = (SettingsSupport) mChildren.get(aKey);
		
		// if we don't have one we create it
		if (theChild == null)
		{
			// Each key gets its own child support sharing this source. Children stay in the map
			// even after their last listener is removed.
			theChild = new SettingsSupport(mSource);
			mChildren.put(aKey, theChild);
		}
		theChild.addSettingsListener(aListener);
	}
	
	/**
	 * Removes the given listener from the list of parties waiting for a 
	 * settings change event only on the given key.
	 * @param aListener Another SettingsListener.
	 * @param aKey The key of the value that changed.
	 */
	public synchronized void removeSettingsListener(String aKey, SettingsListener aListener)
	{
		if (mChildren == null) { return; }
		SettingsSupport theChild = (SettingsSupport) mChildren.get(aKey);
		// if we have no one listening to this child, we just return
		if (theChild == null) { return; }
		theChild.removeSettingsListener(aListener);
	}
	
	/**
	 * Fires a settings changed event to the listeners on any key if the
	 * key is null, otherwise to the listeners of the given key.
	 * @param aKey The key of the value that changed.
	 */
	public void fireSettingsChange(String aKey)
	{
		// Make a copy while we're in synchronized mode
		List theListeners    = null;
		SettingsSupport theChild = null;
		
		synchronized(this)
		{
			// A null key reaches only listeners on all keys. A non-null key reaches only that
			// key's child, not the all-key listeners.
			if (mListeners != null && aKey == null)
			{
				// The list is cloned under the lock so listeners can add or remove listeners
				// during delivery. Such changes apply from the next event.
				theListeners = (List) mListeners.clone();
			} 
			if (mChildren != null && aKey != null)
			{
				theChild = (SettingsSupport) mChildren.get(aKey);
			}
		}
		
		// The event is built even when nobody listens.
		SettingsEvent theEvent = new SettingsEvent(mSource, aKey);
		// Fire the SettingsEvent to all of our listeners. We want to do this
		// outside of the synchronized code so that people adding/removing
		// listeners in response to settings changes don't deadlock on the
		// synchronized check. 
		if (theListeners != null)
		{
			for (int i = 0; i < theListeners.size(); i++)
			{
				SettingsListener l = (SettingsListener) theListeners.get(i);
				// A listener that throws stops delivery to the remaining listeners and to the
				// child.
				l.settingsChanged(theEvent);
			}
		}
		// propogate the event down to any listeners of the associated key
		if (theChild != null)
		{
			theChild.fireSettingsChange(theEvent);
		}
	} 
	
	/**
	 * Fires a SettingsEvent to all registered listeners.
	 * @param aEvent the event to fire.
	 * @see SettingsEvent
	 */
	private void fireSettingsChange(SettingsEvent aEvent)
	{
		// Make a copy while we're in synchronized mode
		List theListeners    = null;
		SettingsSupport theChild = null;
		String theKey = aEvent.getSettingsKey();
		
		synchronized(this)
		{
			// Inside a child, every listener gets the event, since the child was already chosen by
			// key.
			if (mListeners != null)
			{
				theListeners = (List) mListeners.clone();
			} 
			if (mChildren != null && theKey != null)
			{
				theChild = (SettingsSupport) mChildren.get(theKey);
			}
		}
		
		// Fire the SettingsEvent to all of our listeners. We want to do this
		// outside of the synchronized code so that people adding/removing
		// listeners in response to settings changes don't deadlock on the
		// synchronized check. 
		if (theListeners != null)
		{
			for (int i = 0; i < theListeners.size(); i++)
			{
				SettingsListener l = (SettingsListener) theListeners.get(i);
				l.settingsChanged(aEvent);
			}
		}
		// propogate the event down to any listeners of the associated key
		if (theChild != null)
		{
			theChild.fireSettingsChange(aEvent);
		}
	}
	
	/**
	 * Does the SettingsSupport have any listeners on any key or on the given key?
	 * @param aKey the key whose listeners are checked.
	 * @return true or false
	 */
	public synchronized boolean hasListeners(String aKey)
	{
		// Any listener on all keys counts, whatever aKey is. After that, only the direct child for
		// aKey is checked.
		if (mListeners != null && !mListeners.isEmpty()) { return true; }
		if (mChildren == null) { return false; }
		SettingsSupport theChild = (SettingsSupport) mChildren.get(aKey);
		if (theChild == null || theChild.mListeners == null) { return false; }
		return !theChild.mListeners.isEmpty();
	}
}
