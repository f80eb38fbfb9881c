/*
 * Contract that every image decoder fills: recognise a stream, describe the image it holds, and
 * read it into an AtalaImage while passing progress to an optional handler.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Base class of the image decoders.
 */
public abstract class ImageDecoder {
	public ImageDecoder() {
	}

	public abstract boolean isValidFormat(ImageInputStream stream) throws IOException;

	public abstract ImageInfo getImageInfo(ImageInputStream stream) throws IOException;

	public abstract AtalaImage read(ImageInputStream stream, ProgressEventHandler pev) throws IOException;
}
