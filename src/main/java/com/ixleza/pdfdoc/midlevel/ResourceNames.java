package com.ixleza.pdfdoc.midlevel;

/**
 * Names of the bundled resources.
 */
public class ResourceNames {

	/** the base name of a resource bundle given by its resource path, e.g. a/b/messages.properties -> a.b.messages */
	public static String resolve(String name) {
		String base = name.endsWith(".properties") ? name.substring(0, name.length() - 11) : name;
		return base.replace('/', '.');
	}
}
