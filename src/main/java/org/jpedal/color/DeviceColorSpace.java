/*
 * Keeps the inherited sRGB conversion and only sets the id that getID returns.
 */
package org.jpedal.color;

/**
 * The DeviceRGB colour space.
 */
public class DeviceColorSpace extends ColorSpace2 {

	private static final long serialVersionUID = 1L;

	public DeviceColorSpace() {
		setType(1785221209);
	}
}
