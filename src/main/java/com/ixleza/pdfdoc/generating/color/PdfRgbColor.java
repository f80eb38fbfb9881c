/*
 * A DeviceRGB colour with no resource name; each getter reads index 0, 1 or 2 of a fresh copy of
 * the channel array.
 */
package com.ixleza.pdfdoc.generating.color;

/**
 * A colour in the DeviceRGB space.
 */
public class PdfRgbColor extends ResourceColor {

	private static final long serialVersionUID = 1L;

	public PdfRgbColor(double r, double g, double b) {
		super(null, PdfColorFactory.DEVICE_RGB, r, g, b);
	}

	public final double getR() {
		return getChannels()[0];
	}

	public final double getG() {
		return getChannels()[1];
	}

	public final double getB() {
		return getChannels()[2];
	}
}
