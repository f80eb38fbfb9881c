package org.jpedal.color;

import java.awt.Color;

/**
 * A colour given by its red, green and blue values (0-255).
 */
public class RgbColor extends Color {

	private static final long serialVersionUID = 1L;

	public RgbColor(int r, int g, int b) {
		super(r, g, b);
	}
}
