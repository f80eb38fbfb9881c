package org.jpedal.color;

import java.awt.color.ColorSpace;

/**
 * The alternate space a separation's tints are shown in: grey.
 */
public class AlternateColorSpace extends ColorSpace2 {

	private static final long serialVersionUID = 1L;

	public AlternateColorSpace() {
		componentCount = 1;
		colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
	}
}
