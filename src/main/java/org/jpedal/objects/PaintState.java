package org.jpedal.objects;

/**
 * The paint settings of a graphics state: fill and stroke alpha.
 */
public class PaintState implements Cloneable {

	float fillAlpha = 1f;

	float strokeAlpha = 1f;

	@Override
	public PaintState clone() {
		try {
			return (PaintState) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
