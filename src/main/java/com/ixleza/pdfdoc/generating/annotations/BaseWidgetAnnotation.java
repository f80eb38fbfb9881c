package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.actions.AdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Base of the widgets of form fields: a field placed on a page, with its bounds, colours, text appearance,
 * border, visibility and event actions.
 */
public abstract class BaseWidgetAnnotation extends FormElement {

	private final PdfGeneratedPage parentPage;
	private final PdfBorderStyle borderStyle = new PdfBorderStyle();
	private final PdfBorder border = new PdfBorder();
	private final AdditionalActions additionalActions = new AdditionalActions();
	private final PdfBounds bounds;
	private PdfColor color;
	private PdfColor backgroundColor;
	private PdfColor borderColor;
	private PdfTextAppearance defaultTextAppearance;
	private boolean hidden;
	private boolean locked;

	protected BaseWidgetAnnotation(FormElement parentField, PdfGeneratedPage parentPage, PdfBounds bounds) {
		super(parentField);
		this.parentPage = parentPage;
		this.bounds = bounds;
	}

	/** The page the widget is shown on. */
	public final PdfGeneratedPage getParentPage() {
		return parentPage;
	}

	public final PdfBounds getBounds() {
		return bounds;
	}

	/** The colour of the widget's text or mark, or null. */
	public final PdfColor getColor() {
		return color;
	}

	public final void setColor(PdfColor color) {
		this.color = color;
	}

	/** The colour the widget's box is filled with, or null for none. */
	public final PdfColor getBackgroundColor() {
		return backgroundColor;
	}

	public final void setBackgroundColor(PdfColor backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/** The colour of the border, or null for none. */
	public final PdfColor getBorderColor() {
		return borderColor;
	}

	public final void setBorderColor(PdfColor borderColor) {
		this.borderColor = borderColor;
	}

	public final PdfBorderStyle getBorderStyle() {
		return borderStyle;
	}

	public final PdfBorder getBorder() {
		return border;
	}

	/** The text appearance of the widget, or null to use the form's default appearance. */
	public final PdfTextAppearance getDefaultTextAppearance() {
		return defaultTextAppearance;
	}

	public final void setDefaultTextAppearance(PdfTextAppearance defaultTextAppearance) {
		this.defaultTextAppearance = defaultTextAppearance;
	}

	public final boolean getHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** Whether the widget may not be moved, resized or deleted. */
	public final boolean getLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final AdditionalActions getAdditionalActions() {
		return additionalActions;
	}
}
