/*
 * Carries a renderer's progress to listeners: the page reached, a count and a message, all fixed
 * at construction and read through final getters.
 */
package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/**
 * Tells how far a document renderer has come.
 */
public class RenderProgressEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final int page, count;
	private final String message;

	public RenderProgressEvent(Object source, int page, int count, String message) {
		super(source);
		this.page = page;
		this.count = count;
		this.message = message;
	}

	public final int getPage() {
		return page;
	}

	public final int getCount() {
		return count;
	}

	public final String getMessage() {
		return message;
	}
}
