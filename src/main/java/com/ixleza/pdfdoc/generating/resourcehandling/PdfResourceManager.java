package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the global resources of one kind under their names. Adding a resource that matches one already held
 * gives the name of the one held.
 */
public abstract class PdfResourceManager<T extends PdfResource> {

	private final String prefix;
	private final Map<String, T> resources = new LinkedHashMap<String, T>();
	private int counter;

	protected PdfResourceManager(String prefix) {
		this.prefix = prefix;
	}

	protected abstract PdfResourceClass getResourceClass();

	/** True when the two resources would come out as the same PDF object. */
	protected abstract boolean resourcesMatch(T first, T second);

	/**
	 * Adds a resource under a new name, unless a matching one is held already.
	 * @return The name of the resource
	 */
	public String add(T resource) {
		if (resource == null) {
			throw new IllegalArgumentException("resource is null");
		}
		for (Map.Entry<String, T> entry : resources.entrySet()) {
			if (resourcesMatch(entry.getValue(), resource)) {
				return entry.getKey();
			}
		}
		String name;
		do {
			name = prefix + (++counter);
		} while (resources.containsKey(name));
		resources.put(name, resource);
		return name;
	}

	/** Adds a resource under the given name, which must not be in use. */
	public void add(String name, T resource) {
		if (name == null || resource == null) {
			throw new IllegalArgumentException("name or resource is null");
		}
		if (resources.containsKey(name)) {
			throw new PdfException("resource name in use: " + name);
		}
		resources.put(name, resource);
	}

	public boolean contains(String name) {
		return resources.containsKey(name);
	}

	/** Gets the resource of the name, or null. */
	public T get(String name) {
		return resources.get(name);
	}

	public void remove(String name) {
		resources.remove(name);
	}

	public Iterable<String> getNames() {
		return resources.keySet();
	}
}
