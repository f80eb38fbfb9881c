package com.ixleza.pdfdoc.generating.annotations;

/**
 * The corner radii of a widget's border (/Border); its width and dashes are in the border style.
 */
public class PdfBorder {

	private double horizontalCornerRadius;
	private double verticalCornerRadius;

	public final double getHorizontalCornerRadius() {
		return horizontalCornerRadius;
	}

	public final void setHorizontalCornerRadius(double value) {
		horizontalCornerRadius = value;
	}

	public final double getVerticalCornerRadius() {
		return verticalCornerRadius;
	}

	public final void setVerticalCornerRadius(double value) {
		verticalCornerRadius = value;
	}
}
