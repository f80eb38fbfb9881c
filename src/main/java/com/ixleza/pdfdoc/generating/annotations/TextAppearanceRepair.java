package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box without a text appearance the default one of a new text box.
 */
public class TextAppearanceRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
	private final TextBoxAnnotation annotation;

	public TextAppearanceRepair(TextBoxAnnotation annotation) {
		this.annotation = annotation;
	}

	@Override
	public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
		annotation.setDefaultTextAppearance(new TextBoxAnnotation(annotation.getBounds(), null).getDefaultTextAppearance());
	}
}
