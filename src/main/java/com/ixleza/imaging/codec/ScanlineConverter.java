package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;

/**
 * Converts a decoded row into the row layout of the image.
 */
public abstract class ScanlineConverter {
	protected ScanlineConverter(PixelFormat sourceFormat) {
	}

	public abstract void convert(byte[] source, byte[] destination, int width);
}
