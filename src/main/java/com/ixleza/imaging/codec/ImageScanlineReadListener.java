/*
 * Connects a decoder to an image: each row given to scanlineRead is converted into the image's row
 * layout, stored at its row index, and then reported as progress.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Writes decoded rows into an image and reports progress.
 */
public class ImageScanlineReadListener {
	private final AtalaImage image;
	private final PixelAccessor accessor;
	private final ScanlineConverter converter;
	private final ProgressEventHandler progress;

	public ImageScanlineReadListener(AtalaImage image, PixelAccessor accessor, ScanlineConverter converter, ProgressEventHandler progress) {
		this.image = image;
		this.accessor = accessor;
		this.converter = converter;
		this.progress = progress;
	}

	public void scanlineRead(int y, byte[] data) {
		// A fresh buffer for each call, sized to the image's row stride.
		byte[] row = new byte[image.getRowStride()];
		converter.convert(data, row, image.getWidth());
		accessor.writeScanline(y, row);
		// Reports y+1 of height, so the last row reports completion.
		if (progress != null)
			progress.progress(this, y + 1, image.getHeight());
	}
}
