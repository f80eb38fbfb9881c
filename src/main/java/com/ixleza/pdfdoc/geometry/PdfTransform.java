package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An affine transformation held as the six PDF matrix values [a b c d e f]:
 * x' = a*x + c*y + e, y' = b*x + d*y + f.
 */
public class PdfTransform implements Serializable {

	private static final long serialVersionUID = 1L;
	private final double[] matrix;

	public PdfTransform(double a, double b, double c, double d, double e, double f) {
		matrix = new double[] { a, b, c, d, e, f };
	}

	public PdfTransform(PdfTransform source) {
		matrix = Arrays.copyOf(source.matrix, 6);
	}

	public static PdfTransform identity() {
		return new PdfTransform(1, 0, 0, 1, 0, 0);
	}

	public static PdfTransform translate(double x, double y) {
		return new PdfTransform(1, 0, 0, 1, x, y);
	}

	public static PdfTransform scale(double sx, double sy) {
		return new PdfTransform(sx, 0, 0, sy, 0, 0);
	}

	/** Gets the six matrix values; changes to the array change the transform. */
	public final double[] getMatrix() {
		return matrix;
	}

	public boolean isIdentity() {
		return matrix[0] == 1 && matrix[1] == 0 && matrix[2] == 0 && matrix[3] == 1 && matrix[4] == 0 && matrix[5] == 0;
	}

	private double determinant() {
		return matrix[0] * matrix[3] - matrix[1] * matrix[2];
	}

	public boolean isInvertable() {
		return determinant() != 0;
	}

	/** Gets the transform that undoes this one. */
	public PdfTransform getInverse() {
		double det = determinant();
		if (det == 0) {
			throw new IllegalStateException("transform is not invertible");
		}
		double a = matrix[3] / det, b = -matrix[1] / det, c = -matrix[2] / det, d = matrix[0] / det;
		return new PdfTransform(a, b, c, d, -(matrix[4] * a + matrix[5] * c), -(matrix[4] * b + matrix[5] * d));
	}

	/**
	 * Makes this transform apply the given one first and then itself, as the PDF cm operator does to the CTM.
	 */
	public void concat(PdfTransform first) {
		double[] m = first.matrix, n = Arrays.copyOf(matrix, 6);
		matrix[0] = m[0] * n[0] + m[1] * n[2];
		matrix[1] = m[0] * n[1] + m[1] * n[3];
		matrix[2] = m[2] * n[0] + m[3] * n[2];
		matrix[3] = m[2] * n[1] + m[3] * n[3];
		matrix[4] = m[4] * n[0] + m[5] * n[2] + n[4];
		matrix[5] = m[4] * n[1] + m[5] * n[3] + n[5];
	}

	public PdfPoint transform(PdfPoint p) {
		return new PdfPoint(matrix[0] * p.getX() + matrix[2] * p.getY() + matrix[4],
				matrix[1] * p.getX() + matrix[3] * p.getY() + matrix[5]);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PdfTransform && Arrays.equals(matrix, ((PdfTransform) obj).matrix);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(matrix);
	}
}
