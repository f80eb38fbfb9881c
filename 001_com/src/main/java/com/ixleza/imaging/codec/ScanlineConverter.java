package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;

/**
 * Converts a decoded row into the row layout of the image.
 */
public abstract class ScanlineConverter {
	private final PixelFormat sourceFormat;

	protected ScanlineConverter(PixelFormat sourceFormat) {
		this.sourceFormat = sourceFormat;
	}

	public final PixelFormat getSourceFormat() {
		return sourceFormat;
	}

	public abstract void convert(byte[] source, byte[] destination, int width);
}
