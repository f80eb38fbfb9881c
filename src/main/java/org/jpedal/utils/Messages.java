package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages for the user, from the bundle set; the key itself where there is none.
 */
public class Messages {

	private static ResourceBundle bundle;

	public static void setBundle(ResourceBundle newBundle) {
		bundle = newBundle;
	}

	public static String getMessage(String key) {
		if (bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
