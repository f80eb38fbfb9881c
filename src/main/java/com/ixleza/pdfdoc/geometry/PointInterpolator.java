package com.ixleza.pdfdoc.geometry;

/**
 * A point on the straight line between two points.
 */
public class PointInterpolator {

	private final double x, y;

	private PointInterpolator(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** Gets the point the fraction t of the way from (x1, y1) to (x2, y2). */
	public static PointInterpolator lerp(double x1, double y1, double x2, double y2, double t) {
		return new PointInterpolator(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
