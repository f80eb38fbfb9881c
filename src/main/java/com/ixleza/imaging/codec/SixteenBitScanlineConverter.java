/*
 * Expands each 16-bit pixel into three bytes in blue, green, red order, widening every 5-bit
 * channel to 8 bits.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;

/**
 * Converts 16 bit 5-5-5 rows into 24 bit BGR rows.
 */
public class SixteenBitScanlineConverter extends ScanlineConverter {
	public SixteenBitScanlineConverter(PixelFormat sourceFormat) {
		super(sourceFormat);
	}

	@Override
	public void convert(byte[] source, byte[] destination, int width) {
		for (int x = 0; x < width; x++) {
			// Two bytes per pixel, low byte first, so source needs 2*width bytes and destination
			// 3*width.
			int v = (source[2 * x] & 0xFF) | ((source[2 * x + 1] & 0xFF) << 8);
			int r = (v >> 10) & 0x1F;
			int g = (v >> 5) & 0x1F;
			int b = v & 0x1F;
			// The top bits fill the low bits, so 31 becomes 248 | 7 = 255.
			destination[3 * x] = (byte) ((b << 3) | (b >> 2));
			destination[3 * x + 1] = (byte) ((g << 3) | (g >> 2));
			destination[3 * x + 2] = (byte) ((r << 3) | (r >> 2));
		}
	}
}
