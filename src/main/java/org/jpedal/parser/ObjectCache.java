package org.jpedal.parser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The objects of a page's resources by type and name (2: raw colour spaces, 3: colour spaces made from them),
 * and which ids the page uses.
 */
public class ObjectCache {

	/** the page's resources */
	public Map<String, Object> pageData = new HashMap<>();

	private final Map<String, Object> objects = new HashMap<>();

	private final Set<String> used = new HashSet<>();

	public Object get(int type, String key) {
		return objects.get(type + "/" + key);
	}

	public boolean containsKey(int type, String key) {
		return objects.containsKey(type + "/" + key);
	}

	public void put(int type, String key, Object value) {
		objects.put(type + "/" + key, value);
	}

	public void flagUsed(int type, int id, String key) {
		used.add(type + "/" + id + "/" + key);
	}
}
