package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF user space.
 */
public class PdfPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	private final double x, y;

	public PdfPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public PdfPoint(PdfPoint source) {
		this(source.x, source.y);
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	/** Gets the point at the origin. */
	public static PdfPoint empty() {
		return new PdfPoint(0, 0);
	}

	/** Gets the sum of this point and another. */
	public PdfPoint plus(PdfPoint other) {
		return new PdfPoint(x + other.x, y + other.y);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PdfPoint)) {
			return false;
		}
		PdfPoint other = (PdfPoint) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
