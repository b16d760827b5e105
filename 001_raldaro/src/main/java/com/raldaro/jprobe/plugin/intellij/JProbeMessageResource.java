/*
 * Looks up user-facing message text in the Messages resource bundle for the default locale and
 * hands back the key itself when no text is found. One shared instance is built on the first
 * request; the project given then is used only to report a missing bundle in that project's output
 * area.
 */
package com.raldaro.jprobe.plugin.intellij;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JProbeMessageResource {
        ResourceBundle resourceBundle = null;
        private static final Logger LOGGER =
                Logger.getInstance(JProbeMessageResource.class.getName());

	static JProbeMessageResource instance = null;
	/**
	 * Later calls ignore their project argument and return the first instance.
	 */
	public static JProbeMessageResource getInstance(Project project) {
		if(instance == null) {
			instance = new JProbeMessageResource(project);
		}
		return instance;
	}
	JProbeMessageResource(Project project) {
		try {
			resourceBundle = ResourceBundle.getBundle("com.raldaro.jprobe.plugin.intellij.Messages",
                                                                Locale.getDefault());
		} catch (MissingResourceException x) {
			AddToolAction.append("The resource Messages.properties does not exist. Please reinstall the plugin to get the required jar file.", project);
			LOGGER.error(x);
		}
	}
	public String getResourceString(String key) {
		String s = null;
		try {
			if (resourceBundle != null) {
				s = resourceBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// Ignore, check for null instead
		}
		// For example, with no bundle loaded, getResourceString("Message1") returns "Message1".
		return(s != null ? s : key);
	}

}
