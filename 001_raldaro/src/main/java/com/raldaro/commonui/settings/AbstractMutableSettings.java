/*
 * Stores a fixed settings category and hands all listener registration to one SettingsSupport per
 * instance, which uses this object as its event source; subclasses provide storage and fire
 * changes through that same support.
 */
package com.raldaro.commonui.settings;

/**
 * An abstract implementation of MutableSettings.
 * 
 */
public abstract class AbstractMutableSettings implements MutableSettings
{
	/**
	 * Category.
	 */
	private String mCategory;

	/**
	 * SettingsSupport
	 */
	private SettingsSupport mSettingsSupport = new SettingsSupport(this);
	
	/**
	 * @see Settings#getCategory()
	 */
	public String getCategory()
	{
		return mCategory;
	}

	/**
	 * Returns the settings support.
	 * @return the settings support.
	 */
	public SettingsSupport getSettingsSupport()
	{
		// Subclasses must fire through this instance so the listeners added below receive the
		// events.
		return mSettingsSupport;
	}

	/**
	 * @see com.raldaro.commonui.settings.MutableSettings#addSettingsListener(SettingsListener)
	 */
	public void addSettingsListener(SettingsListener aListener)
	{
		// Listeners added without a key get only events fired with a null key.
		getSettingsSupport().addSettingsListener(aListener);
	}

	/**
	 * @see com.raldaro.commonui.settings.MutableSettings#addSettingsListener(String, SettingsListener)
	 */
	public void addSettingsListener(String aKey, SettingsListener aListener)
	{
		// The support creates a per-key child on first registration for that key.
		getSettingsSupport().addSettingsListener(aKey,aListener);
	}

	/**
	 * @see com.raldaro.commonui.settings.MutableSettings#removeSettingsListener(SettingsListener)
	 */
	public void removeSettingsListener(SettingsListener aListener)
	{
		getSettingsSupport().removeSettingsListener(aListener);	
	}

	/**
	 * @see com.raldaro.commonui.settings.MutableSettings#removeSettingsListener(String, SettingsListener)
	 */
	public void removeSettingsListener(String aKey, SettingsListener aListener)
	{
		getSettingsSupport().removeSettingsListener(aKey,aListener);
	}

	/**
	 * Constructor.
	 * @param aCategory category
	 */	
	public AbstractMutableSettings(String aCategory)
	{
		// The assert runs only when assertions are enabled; otherwise a null category is stored.
		assert aCategory != null : "category is null";
		mCategory = aCategory;
	}
}
