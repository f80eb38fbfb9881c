package org.jpedal.parser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The resources of the content stream being parsed (4: shadings, 5: shadings of the current form) and the
 * ids of the objects used.
 */
public class ParserContext {

	/** shadings already drawn, when cached */
	public Map<String, Object> shadingCache;

	private final Map<String, Object> objects = new HashMap<>();

	private final Set<String> stored = new HashSet<>();

	public Object getObject(int type, String key) {
		return objects.get(type + "/" + key);
	}

	public void putObject(int type, String key, Object value) {
		objects.put(type + "/" + key, value);
	}

	public void storeObject(int type, int id, String key) {
		stored.add(type + "/" + id + "/" + key);
	}
}
