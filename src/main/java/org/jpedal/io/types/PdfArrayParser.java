package org.jpedal.io.types;

/**
 * Reads PDF arrays written as text.
 */
public class PdfArrayParser {

	/** the numbers of an array such as "[0.5 1 0]" (brackets optional) */
	public static float[] parseFloats(String value) {
		String body = value.replace('[', ' ').replace(']', ' ').trim();
		if (body.isEmpty()) {
			return new float[0];
		}
		String[] parts = body.split("\\s+");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.parseFloat(parts[i]);
		}
		return values;
	}
}
