package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Something that refers to global resources by name.
 */
public interface PdfResourceConsumer {

	/** Gets the names of the resources of a kind that it uses. */
	Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass prc);

	/** Tells it that a resource it may use got another name. */
	void resourceRenamed(GlobalResources resources, PdfResourceClass prc, String oldName, String newName);
}
