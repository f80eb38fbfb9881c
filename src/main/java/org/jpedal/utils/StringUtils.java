package org.jpedal.utils;

import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public class StringUtils {

	/** the characters as single bytes (ISO-8859-1) */
	public static byte[] toBytes(String value) {
		return value.getBytes(StandardCharsets.ISO_8859_1);
	}
}
