package com.ixleza.pdfdoc.actions;

/**
 * Base of the actions a document or a form element can carry.
 */
public abstract class PdfAction {

	public abstract PdfActionType getActionType();
}
