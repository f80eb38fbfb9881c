package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * An axis-aligned rectangle in PDF user space, given by its left-bottom corner, width and height.
 */
public class PdfBounds implements Serializable {

	private static final long serialVersionUID = 1L;
	private final double left, bottom, width, height;

	public PdfBounds(double left, double bottom, double width, double height) {
		this.left = left;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
	}

	public PdfBounds(PdfBounds source) {
		this(source.left, source.bottom, source.width, source.height);
	}

	/** Gets a bounds at the origin with no extent. */
	public static PdfBounds empty() {
		return new PdfBounds(0, 0, 0, 0);
	}

	public final double getLeft() {
		return left;
	}

	public final double getBottom() {
		return bottom;
	}

	public final double getWidth() {
		return width;
	}

	public final double getHeight() {
		return height;
	}

	public final double getRight() {
		return left + width;
	}

	public final double getTop() {
		return bottom + height;
	}

	/** True when the bounds enclose no area. */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	/** True when the other bounds lie inside these or on their edge. */
	public boolean contains(PdfBounds b) {
		return b.left >= left && b.getRight() <= getRight() && b.bottom >= bottom && b.getTop() <= getTop();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PdfBounds)) {
			return false;
		}
		PdfBounds other = (PdfBounds) obj;
		return left == other.left && bottom == other.bottom && width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		return ((Double.hashCode(left) * 31 + Double.hashCode(bottom)) * 31 + Double.hashCode(width)) * 31
				+ Double.hashCode(height);
	}

	@Override
	public String toString() {
		return "[" + left + ", " + bottom + ", " + width + ", " + height + "]";
	}
}
