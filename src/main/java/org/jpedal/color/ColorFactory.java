package org.jpedal.color;

import java.util.Map;

import org.jpedal.io.ObjectReader;
import org.jpedal.objects.raw.FormDictionary;

/**
 * Makes the colour space a colour space dictionary names (its family under key 2087749783); a space given by
 * its name alone is DeviceGray, DeviceCMYK (the CMYK space, IccColorSpace) or else DeviceRGB.
 */
public class ColorFactory {

	public static ColorSpace2 createColorSpace(ObjectReader reader, FormDictionary colorSpace) {
		switch (colorSpace.getParameterConstant(2087749783)) {
			case 1498837125:
				return new IccColorSpace();
			case 1247168582:
				return new SeparationColorSpace(reader, new AlternateColorSpace());
			default:
				switch (colorSpace.getObjectRefID()) {
					case "DeviceGray":
						return new DeviceGrayColorSpace();
					case "DeviceCMYK":
						return new IccColorSpace();
					default:
						return new DeviceColorSpace();
				}
		}
	}

	/** the colour space of a value: a colour space dictionary, else DeviceRGB */
	public static ColorSpace2 create(ObjectReader reader, Object value, Map<?, ?> optionalContent) {
		return value instanceof FormDictionary ? createColorSpace(reader, (FormDictionary) value) : new DeviceColorSpace();
	}
}
