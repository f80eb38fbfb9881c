package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Remembers which global resource each imported mid-level object became, so an object used twice is imported once.
 */
public class ImportedObjectManager {

	private final Map<Object, String> names = new IdentityHashMap<Object, String>();

	/** Gets the global name the object was imported as, or null. */
	public String get(Object imported) {
		return names.get(imported);
	}

	public void put(Object imported, String globalName) {
		names.put(imported, globalName);
	}
}
