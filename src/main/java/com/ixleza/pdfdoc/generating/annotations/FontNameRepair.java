/*
 * Repairs a text box's missing font by copying the default font name of a new text box built with
 * the same bounds.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text appearance without a font the font of a new text box.
 */
public class FontNameRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
	private final TextBoxAnnotation annotation;

	public FontNameRepair(TextBoxAnnotation annotation) {
		this.annotation = annotation;
	}

	@Override
	public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
		// The new text box is only read for its default, and this line needs the annotation's text
		// appearance to be non-null already.
		annotation.getDefaultTextAppearance().setFontName(new TextBoxAnnotation(annotation.getBounds(), null).getDefaultTextAppearance().getFontName());
	}
}
