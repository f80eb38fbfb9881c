/*
 * Adds frame-indexed versions of the decoder contract: count the frames in a stream, then get the
 * info or the pixels of one chosen frame.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Base class of the decoders of formats holding several frames.
 */
public abstract class MultiFramedImageDecoder extends ImageDecoder {
	public MultiFramedImageDecoder() {
		super();
	}

	public abstract ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException;

	public abstract int getFrameCount(ImageInputStream stream) throws IOException;

	public abstract AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler pev) throws IOException;
}
