package org.jpedal.objects.raw;

/**
 * A colour space given inline by its name, e.g. /DeviceRGB.
 */
public class ColorSpaceDictionary extends FormDictionary {

	public ColorSpaceDictionary(byte[] name) {
		super(new String(name));
	}
}
