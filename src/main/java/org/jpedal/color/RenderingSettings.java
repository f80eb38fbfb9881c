/*
 * Shares one static RenderingHints set holding bicubic interpolation, quality rendering and
 * antialiasing.
 */
package org.jpedal.color;

import java.awt.RenderingHints;

/**
 * Rendering hints used when images are drawn together.
 */
public class RenderingSettings {

	public static final RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BICUBIC);

	static {
		// The static block adds these to the same object when the class loads, so every user sees
		// all three hints.
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
}
