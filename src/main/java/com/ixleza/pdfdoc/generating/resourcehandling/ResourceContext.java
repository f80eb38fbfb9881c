package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a local resource manager keeps the mid-level objects it makes: the document-wide ones by global name,
 * shared by every page and template of the document, and those of one content stream by local name.
 */
public class ResourceContext<T> {

	private final Map<String, Object> documentObjects;
	private final Map<String, T> localObjects = new LinkedHashMap<String, T>();

	public ResourceContext(Map<String, Object> documentObjects) {
		if (documentObjects == null) {
			throw new IllegalArgumentException("documentObjects is null");
		}
		this.documentObjects = documentObjects;
	}

	@SuppressWarnings("unchecked")
	public T getDocumentObject(String globalName) {
		return (T) documentObjects.get(globalName);
	}

	public void putDocumentObject(String globalName, T object) {
		documentObjects.put(globalName, object);
	}

	/** Gets the objects of the content stream's resource dictionary by local name. */
	public Map<String, T> getLocalObjects() {
		return localObjects;
	}
}
