/*
 * Builds a DeviceCMYK resource colour from four channels and reads each back by its position: c at
 * 0, m at 1, y at 2 and k at 3.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * A colour in the DeviceCMYK space.
 */
public class PdfCmykColor extends ResourceColor {

	private static final long serialVersionUID = 1L;

	public PdfCmykColor(double c, double m, double y, double k) {
		super(null, "DeviceCMYK", c, m, y, k);
	}

	public final double getC() {
		return getChannels()[0];
	}

	public final double getM() {
		return getChannels()[1];
	}

	public final double getY() {
		return getChannels()[2];
	}

	public final double getK() {
		return getChannels()[3];
	}
}
