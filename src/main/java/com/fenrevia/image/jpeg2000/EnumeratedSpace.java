package com.fenrevia.image.jpeg2000;

/**
 * CMYK to RGB for the enumerated CMYK colour space: each of R, G, B is (255 - C/M/Y) scaled by (255 - K).
 */
public class EnumeratedSpace {

	public static int[] getStaticRGB(int c, int m, int y, int k) {
		int w = 255 - k;
		return new int[]{(255 - c) * w / 255, (255 - m) * w / 255, (255 - y) * w / 255};
	}

	public byte[] getRGB(byte c, byte m, byte y, byte k) {
		int[] rgb = getStaticRGB(c & 255, m & 255, y & 255, k & 255);
		return new byte[]{(byte) rgb[0], (byte) rgb[1], (byte) rgb[2]};
	}
}
