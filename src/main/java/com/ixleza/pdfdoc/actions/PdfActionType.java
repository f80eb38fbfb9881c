package com.ixleza.pdfdoc.actions;

/**
 * The kinds of actions a document or a form element can carry.
 */
public enum PdfActionType {
	JAVA_SCRIPT
}
