package com.ixleza.pdfdoc.generating.forms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of an interactive form: its partial name, its place in the field tree and its flags. The full name
 * joins the names from the top of the tree with periods.
 */
public class FormElement {

	private static final char NAME_SEPARATOR = '.';
	private final FormElement parentField;
	private final List<FormElement> childFields = new ArrayList<FormElement>();
	private String fieldName;
	private boolean fieldRequired;
	private boolean fieldReadOnly;

	/**
	 * @param parentField The field this one is a child of, or null for a field at the top of the form
	 */
	public FormElement(FormElement parentField) {
		this.parentField = parentField;
		if (parentField != null) {
			parentField.childFields.add(this);
		}
	}

	/** The partial name, or null when the field has none and takes its parent's. */
	public final String getFieldName() {
		return fieldName;
	}

	/**
	 * @throws IOException When the name holds a period, which separates the partial names of a full name
	 */
	public final void setFieldName(String fieldName) throws IOException {
		if (fieldName != null && fieldName.indexOf(NAME_SEPARATOR) >= 0) {
			throw new IOException("a field name can't hold a period: " + fieldName);
		}
		this.fieldName = fieldName;
	}

	/** The name of the field in the form: the parent's full name and the partial name, or the parent's without one. */
	public final String getFieldFullName() {
		String parentName = parentField == null ? null : parentField.getFieldFullName();
		if (fieldName == null) {
			return parentName;
		}
		return parentName == null ? fieldName : parentName + NAME_SEPARATOR + fieldName;
	}

	public final FormElement getParentField() {
		return parentField;
	}

	public final List<FormElement> getChildFields() {
		return childFields;
	}

	public final boolean getIsFieldRequired() {
		return fieldRequired;
	}

	public final void setIsFieldRequired(boolean value) {
		fieldRequired = value;
	}

	public final boolean getIsFieldReadOnly() {
		return fieldReadOnly;
	}

	public final void setIsFieldReadOnly(boolean value) {
		fieldReadOnly = value;
	}
}
