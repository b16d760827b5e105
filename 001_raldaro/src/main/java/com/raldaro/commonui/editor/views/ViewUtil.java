package com.raldaro.commonui.editor.views;

import java.awt.Color;

/**
 * Parse and format helpers shared by the views. A parse of text that cannot be read returns null;
 * a format of a value of another type returns null.
 */
public class ViewUtil {

	/**
	 * "true" or "false", in any case.
	 */
	public static Object parseBoolean(String stringValue) {
		if ("true".equalsIgnoreCase(stringValue)) {
			return Boolean.TRUE;
		}

		if ("false".equalsIgnoreCase(stringValue)) {
			return Boolean.FALSE;
		}

		return null;
	}

	public static String formatBoolean(Object value) {
		return (value instanceof Boolean) ? value.toString() : null;
	}

	/**
	 * Colours are written as "#rrggbb" in hexadecimal.
	 */
	public static Object parseColor(String stringValue) {
		try {
			return Color.decode(stringValue.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static String formatColor(Object value) {
		if (value instanceof Color) {
			return String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
		}

		return null;
	}
}
