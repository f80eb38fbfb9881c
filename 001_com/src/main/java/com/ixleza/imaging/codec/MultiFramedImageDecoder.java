package com.ixleza.imaging.codec;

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
}
