package com.ixleza.pdfdoc.generating.templates;

/**
 * What a drawing template is besides a form: a transparency group.
 */
public enum TemplateKind {
	TRANSPARENCY
}
