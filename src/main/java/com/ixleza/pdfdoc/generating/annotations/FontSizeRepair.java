package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text appearance with a size not above zero the size of a new text box.
 */
public class FontSizeRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
	private final TextBoxAnnotation annotation;

	public FontSizeRepair(TextBoxAnnotation annotation) {
		this.annotation = annotation;
	}

	@Override
	public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
		annotation.getDefaultTextAppearance().setFontSize(new TextBoxAnnotation(annotation.getBounds(), null).getDefaultTextAppearance().getFontSize());
	}
}
