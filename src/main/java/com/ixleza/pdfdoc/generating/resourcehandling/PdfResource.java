package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Base of the resources a document's global resource managers hold.
 */
public abstract class PdfResource {

	private boolean disposed;

	/** Frees what the resource holds; later calls do nothing. */
	public final void dispose() {
		if (!disposed) {
			disposed = true;
			disposeManagedResources();
		}
	}

	/** Frees what a subclass holds. */
	protected void disposeManagedResources() {
	}
}
