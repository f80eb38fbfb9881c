package org.jpedal.color;

import java.awt.RenderingHints;

/**
 * Rendering hints for image transforms.
 */
public class ColorHints {

	/** hints for images drawn to be printed: quality interpolation */
	public static final RenderingHints interpolationHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
}
