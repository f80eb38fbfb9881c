/*
 * Holds the graphics state of the content-stream parser: three 3x3 matrices, a current point, fill
 * and stroke colour spaces, alphas in a PaintState, clip, blend and render modes, an optional
 * shading paint and background values. clone gives a copy whose matrices can change without
 * touching the original, while colour spaces, paint state, clip and paint stay shared until a
 * setter replaces them.
 */
package org.jpedal.objects;

import java.awt.Paint;
import java.awt.Shape;

import org.jpedal.color.ColorSpace2;
import org.jpedal.color.CustomPaint;
import org.jpedal.color.DeviceColorSpace;

/**
 * The graphics state of the content-stream parser: transforms, colour spaces, paint state, clip, background.
 */
public class PdfGraphicsState implements Cloneable {

	/** current transformation matrix when an image is placed */
	public float[][] CTM = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

	/** current transformation matrix */
	public float[][] matrix = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

	public float[][] shadingMatrix = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

	public float x, y;

	public ColorSpace2 fillColorSpace = new DeviceColorSpace();

	public ColorSpace2 strokeColorSpace = new DeviceColorSpace();

	private PaintState paintState = new PaintState();

	private Shape clip;

	private int blendMode;

	private int renderMode;

	private CustomPaint paint;

	private float[] background;

	private int backgroundIndex;

	public PaintState getPaintState() {
		return paintState;
	}

	public void setPaintState(PaintState paintState) {
		this.paintState = paintState;
	}

	public Paint getStrokeColor() {
		return strokeColorSpace.getColor();
	}

	/** the fill: a shading's paint when one is set, else the fill colour */
	public Paint getNonstrokeColor() {
		return paint != null ? paint : fillColorSpace.getColor();
	}

	/** alpha of the fill (1) or stroke (2) */
	public float getAlpha(int type) {
		// Any type other than 2 gives the fill alpha.
		return type == 2 ? paintState.strokeAlpha : paintState.fillAlpha;
	}

	public int getBlendMode() {
		return blendMode;
	}

	public Shape getClip() {
		return clip;
	}

	public void setClip(Shape clip) {
		this.clip = clip;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public void setPaint(CustomPaint paint) {
		this.paint = paint;
	}

	public void setBackground(float[] background) {
		this.background = background;
	}

	public void setBackgroundIndex(int backgroundIndex) {
		this.backgroundIndex = backgroundIndex;
	}

	@Override
	public PdfGraphicsState clone() {
		try {
			// super.clone copies fields shallowly, so the three matrices are replaced by
			// row-by-row copies.
			PdfGraphicsState copy = (PdfGraphicsState) super.clone();
			copy.CTM = copyOf(CTM);
			copy.matrix = copyOf(matrix);
			copy.shadingMatrix = copyOf(shadingMatrix);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static float[][] copyOf(float[][] m) {
		float[][] copy = new float[m.length][];
		for (int i = 0; i < m.length; i++) {
			copy[i] = m[i].clone();
		}
		return copy;
	}
}
