package com.ixleza.pdfdoc.generating.annotations;

/**
 * What a markup annotation is meant for.
 */
public enum AnnotationIntent {
	FREE_TEXT
}
