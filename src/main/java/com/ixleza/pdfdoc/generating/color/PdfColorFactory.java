package com.ixleza.pdfdoc.generating.color;

/**
 * Makes the colours shapes are drawn with.
 */
public final class PdfColorFactory {

	static final String DEVICE_GRAY = "DeviceGray";
	static final String DEVICE_RGB = "DeviceRGB";

	private PdfColorFactory() {
	}

	/** Makes a DeviceRGB colour from channel values 0 to 1. */
	public static PdfColor fromRgb(double r, double g, double b) {
		return new PdfRgbColor(r, g, b);
	}

	public static PdfColor fromColor(java.awt.Color color) {
		return fromRgb(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
	}

	/** Makes a DeviceGray colour from a level 0 (black) to 1 (white). */
	public static PdfColor fromGray(double level) {
		return new ResourceColor(null, DEVICE_GRAY, level);
	}
}
