package org.jpedal.color;

import java.awt.Color;

/**
 * The DeviceGray colour space: one value, shown as that level of red, green and blue.
 */
public class DeviceGrayColorSpace extends ColorSpace2 {

	private static final long serialVersionUID = 1L;

	public DeviceGrayColorSpace() {
		componentCount = 1;
	}

	@Override
	public void setColor(float[] values, int count) {
		rawValues = values.clone();
		currentColor = new Color(values[0], values[0], values[0]);
	}
}
