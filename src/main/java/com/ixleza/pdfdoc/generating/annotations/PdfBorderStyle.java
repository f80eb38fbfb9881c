package com.ixleza.pdfdoc.generating.annotations;

/**
 * The border style of a widget (/BS): width, line style and the dash pattern of a dashed border.
 */
public class PdfBorderStyle {

	private double width = 1;
	private PdfBorderLineStyle lineStyle = PdfBorderLineStyle.SOLID;
	private double[] dashPattern = {3};

	/** The width in points; 0 draws no border. */
	public final double getWidth() {
		return width;
	}

	public final void setWidth(double width) {
		this.width = width;
	}

	public final PdfBorderLineStyle getLineStyle() {
		return lineStyle;
	}

	public final void setLineStyle(PdfBorderLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	/** Lengths of dashes and gaps in points, used when the line style is dashed. */
	public final double[] getDashPattern() {
		return dashPattern.clone();
	}

	public final void setDashPattern(double[] dashPattern) {
		this.dashPattern = dashPattern.clone();
	}
}
