/*
 * Prefs has three layers: system defaults from the constructor, persistent values from
 * loadSettings, and active values from put. The tests check the order in which lookups use them,
 * that nulls do not override, typed lookups, and which listeners hear a change: the per-key
 * listeners and the all-keys listeners, each registered with addSettingsListener.
 */
package com.raldaro.commonui.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * C3: system, persistent and active settings, and who hears a change.
 */
class MultiMutableSettingsTest {

	static class Prefs extends MultiMutableSettings {
		Prefs() {
			// Defaults are alternating key and value pairs: font Dialog, size 12, wrap TRUE.
			super("view", new Object[] { "font", "Dialog", "size", 12, "wrap", Boolean.TRUE });
		}

		public boolean loadSettings(Object source) {
			// The source is read as the same alternating key and value array.
			putPersistent((Object[]) source);
			return true;
		}

		public void storeSettings(Object destination) {
		}
	}

	private final Prefs mPrefs = new Prefs();
	private final List<String> mHeard = new ArrayList<>();

	private SettingsListener listener(String name) {
		return event -> {
			assertSame(mPrefs, event.getSource());
			mHeard.add(name + ":" + event.getSettingsKey());
		};
	}

	@Test
	void activeOverridesPersistentOverridesSystem() {
		mPrefs.loadSettings(new Object[] { "font", "Serif", "size", 14 });
		mPrefs.put(new Object[] { "size", 16 });

		// The active 16 wins over the persistent 14 and the system 12; font falls back to
		// persistent, and wrap falls back to system.
		assertEquals(16, mPrefs.get("size"));
		assertEquals("Serif", mPrefs.get("font"));
		assertEquals(Boolean.TRUE, mPrefs.get("wrap"));
		assertNull(mPrefs.get("colour"));

		mPrefs.put(new Object[] { "font", null, "wrap", "no" });
		// A null active value does not hide the persistent "Serif".
		assertEquals("Serif", mPrefs.get("font"));
		assertEquals(Boolean.TRUE, mPrefs.get("wrap", Boolean.class));
		// A typed lookup skips values of the wrong class, so wrap answers TRUE as a Boolean and
		// "no" as a String.
		assertEquals("no", mPrefs.get("wrap", String.class));
	}

	@Test
	void changesReachKeyListenersAndAllKeyListenersSeparately() {
		mPrefs.addSettingsListener(listener("all"));
		mPrefs.addSettingsListener("size", listener("size"));
		mPrefs.addSettingsListener("font", listener("font"));

		mPrefs.put(new Object[] { "size", 13 });
		// The size listener hears the change under its key, then the all-keys listener hears it
		// with a null key; the font listener hears nothing.
		assertEquals(List.of("size:size", "all:null"), mHeard);

		mHeard.clear();
		mPrefs.loadSettings(new Object[] { "font", "Serif" });
		// Loading persistent values reaches only the all-keys listener, even for the font key.
		assertEquals(List.of("all:null"), mHeard);
	}

	@Test
	void singlePutFiresOnlyWhenTheValueInEffectChanges() {
		mPrefs.addSettingsListener("size", listener("size"));

		// The first 13 replaces the system value 12.
		assertTrue(mPrefs.put("size", 13));
		// Putting the value that is already in effect returns false and fires nothing.
		assertFalse(mPrefs.put("size", 13));
		assertTrue(mPrefs.put("size", 15));
		assertEquals(List.of("size:size", "size:size"), mHeard);

		SettingsListener removed = listener("removed");
		mPrefs.addSettingsListener("size", removed);
		mPrefs.removeSettingsListener("size", removed);
		mPrefs.put("size", 17);
		// The removed listener heard nothing, and the original size listener fired for 17, making
		// three entries.
		assertEquals(List.of("size:size", "size:size", "size:size"), mHeard);
	}
}
