/*
 * Records a problem found with one property of a markup annotation, together with the page repair
 * context it was found in and the repair mechanism offered for it; the constructor passes each
 * argument unchanged to the generic Problem.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem with a property of an annotation.
 */
public class AnnotationPropertyProblem extends Problem<BaseMarkupAnnotation, PageRepairContext> {
	public AnnotationPropertyProblem(BaseMarkupAnnotation annotation, String name, String description,
			PdfRepairConsequences consequences, PageRepairContext context,
			ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> repair) {
		super(annotation, name, description, consequences, context, repair);
	}
}
