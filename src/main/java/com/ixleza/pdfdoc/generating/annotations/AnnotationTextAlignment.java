/*
 * Maps each text alignment one to one onto a mid-level quadding value, and back again.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Quadding;
import com.ixleza.products.AtalaInternal;

/**
 * How an annotation's text lines are aligned.
 */
public enum AnnotationTextAlignment {
	LEFT(Quadding.LEFT_JUSTIFIED), CENTER(Quadding.CENTERED), RIGHT(Quadding.RIGHT_JUSTIFIED);

	private final Quadding quadding;

	AnnotationTextAlignment(Quadding quadding) {
		this.quadding = quadding;
	}

	@AtalaInternal
	public static AnnotationTextAlignment fromMLAnnotationQuadding(Quadding q) {
		// Compares the three constants by identity; a quadding that none of them holds, null
		// included, falls back to LEFT.
		for (AnnotationTextAlignment a : values()) {
			if (a.quadding == q) {
				return a;
			}
		}
		return LEFT;
	}

	@AtalaInternal
	public Quadding toMLAnnotationQuadding() {
		return quadding;
	}
}
