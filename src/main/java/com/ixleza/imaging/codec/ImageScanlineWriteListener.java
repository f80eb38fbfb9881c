/*
 * Gives an encoder the image's rows on request, taking each from the pixel accessor and reporting
 * progress after it.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Supplies the rows of an image to a writer and reports progress.
 */
public class ImageScanlineWriteListener {
	private final AtalaImage image;
	private final PixelAccessor accessor;
	private final ProgressEventHandler progress;

	public ImageScanlineWriteListener(AtalaImage image, PixelAccessor accessor, ProgressEventHandler progress) {
		this.image = image;
		this.accessor = accessor;
		this.progress = progress;
	}

	public byte[] readScanline(int y) {
		// The row is returned as the accessor gives it; this method makes no copy.
		byte[] row = accessor.getReadOnlyScanline(y);
		// Progress is reported as y+1 of height.
		if (progress != null)
			progress.progress(this, y + 1, image.getHeight());
		return row;
	}
}
