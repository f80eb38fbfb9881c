package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the global resources one content stream uses their local names, and makes (once per document)
 * the mid-level object each name stands for.
 */
public abstract class PdfLocalResourceManager<T> {

	private final ResourceContext<T> context;
	private final Map<String, String> localNames = new LinkedHashMap<String, String>();

	protected PdfLocalResourceManager(ResourceContext<T> context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		this.context = context;
	}

	protected abstract T makeMLPdfObjectForGlobalResource(String resourceId, GlobalResources resources);

	protected abstract boolean hasResource(String resourceId, GlobalResources resources);

	/** Gets the start of the local names. */
	protected String getPrefix() {
		return "R";
	}

	public final ResourceContext<T> getContext() {
		return context;
	}

	/** Gets the local names by global name. */
	public final Map<String, String> getLocalNames() {
		return localNames;
	}

	/**
	 * Gets the local name of a global resource, giving it one when the content stream first uses it.
	 */
	public String localResourceNameForGlobalResource(String globalName, GlobalResources resources) {
		String localName = localNames.get(globalName);
		if (localName != null) {
			return localName;
		}
		if (!hasResource(globalName, resources)) {
			throw new PdfException("unknown resource: " + globalName);
		}
		T object = context.getDocumentObject(globalName);
		if (object == null) {
			object = makeMLPdfObjectForGlobalResource(globalName, resources);
			context.putDocumentObject(globalName, object);
		}
		localName = getPrefix() + (localNames.size() + 1);
		localNames.put(globalName, localName);
		context.getLocalObjects().put(localName, object);
		return localName;
	}
}
