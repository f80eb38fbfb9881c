package org.jpedal.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web address in the system browser.
 */
public class UrlOpener {

	public static void open(String url) throws Exception {
		Desktop.getDesktop().browse(new URI(url));
	}
}
