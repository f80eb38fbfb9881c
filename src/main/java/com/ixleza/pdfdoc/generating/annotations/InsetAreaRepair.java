/*
 * Repairs a text box's inset-area problem by setting the inset area to null, dropping it instead
 * of shrinking it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Drops an inset area that does not lie within the annotation's bounds.
 */
public class InsetAreaRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
	private final TextBoxAnnotation annotation;

	public InsetAreaRepair(TextBoxAnnotation annotation) {
		this.annotation = annotation;
	}

	@Override
	public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
		// The problem and context are ignored; the annotation cleared is the one given to the
		// constructor.
		annotation.setInsetArea(null);
	}
}
