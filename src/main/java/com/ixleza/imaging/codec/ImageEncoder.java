/*
 * Contract for image encoders: each one lists the pixel formats it accepts and writes an image to
 * an output stream, returning an int.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Base class of the image encoders.
 */
public abstract class ImageEncoder {
	public ImageEncoder() {
	}

	public abstract PixelFormat[] getSupportedPixelFormats();

	public abstract int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler proghandler) throws IOException;

	public boolean isPixelFormatSupported(PixelFormat pixelFormat) {
		// Linear search of that list; identity comparison is enough for enum constants.
		for (PixelFormat format : getSupportedPixelFormats()) {
			if (format == pixelFormat)
				return true;
		}
		return false;
	}
}
