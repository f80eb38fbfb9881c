/*
 * Scanline converter that copies a source row to the destination byte for byte.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;

/**
 * Copies a row unchanged.
 */
public class DefaultScanlineConverter extends ScanlineConverter {
	public DefaultScanlineConverter(PixelFormat sourceFormat) {
		super(sourceFormat);
	}

	@Override
	public void convert(byte[] source, byte[] destination, int width) {
		// Copies only as many bytes as the shorter array holds; width is not used.
		System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
	}
}
