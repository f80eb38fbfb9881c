package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.midlevel.MLPdfFormObject;

/**
 * The form object a template is written as, made once and shared by every content stream placing it.
 */
public class FormHolder {

	private final MLPdfFormObject form;

	public FormHolder(MLPdfFormObject form) {
		this.form = form;
	}

	public final MLPdfFormObject getForm() {
		return form;
	}
}
