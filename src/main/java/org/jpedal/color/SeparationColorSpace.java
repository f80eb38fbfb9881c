package org.jpedal.color;

import org.jpedal.io.ObjectReader;

/**
 * A separation (spot colour) space: one tint, shown in its alternate space (tint 1 as full colour, 0 as none).
 */
public class SeparationColorSpace extends ColorSpace2 {

	private static final long serialVersionUID = 1L;

	private final ColorSpace2 alternate;

	public SeparationColorSpace(ObjectReader reader, ColorSpace2 alternate) {
		this.alternate = alternate;
		componentCount = 1;
		setType(1247168582);
		subtype = alternate.getID();
	}

	@Override
	public void setColor(float[] values, int count) {
		rawValues = values.clone();
		float[] tint = new float[alternate.componentCount];
		java.util.Arrays.fill(tint, alternate.componentCount == 1 ? 1 - values[0] : values[0]);
		alternate.setColor(tint, tint.length);
		currentColor = alternate.currentColor;
	}
}
