/*
 * Pairs a codec with its optional settings, and can read the codec back from the filters of an
 * existing image dictionary.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.StreamFilter;

/**
 * The codec an image is compressed with.
 */
public class PdfImageCompression {

	private final PdfImageCodec codec;
	private final PdfImageCodecDetails details;

	public PdfImageCompression(PdfImageCodec codec) {
		this(codec, null);
	}

	public PdfImageCompression(PdfImageCodec codec, PdfImageCodecDetails details) {
		this.codec = codec;
		this.details = details;
	}

	public final PdfImageCodecDetails getDetails() {
		return details;
	}

	public final PdfImageCodec getCodec() {
		return codec;
	}

	/** Gets the compression of an image dictionary from its last filter. */
	public static PdfImageCompression fromImageDictionary(ImageDictionary image) {
		// No filters means the samples are stored uncompressed.
		if (image.getFilter().isEmpty()) {
			return new PdfImageCompression(PdfImageCodec.NONE);
		}
		// In a PDF filter array the last filter is decoded last, so it is the one that yields the
		// image samples.
		StreamFilter filter = image.getFilter().get(image.getFilter().size() - 1);
		PdfImageCodec[] codecs = { PdfImageCodec.FLATE, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.DCT, PdfImageCodec.LZW,
				PdfImageCodec.RUN_LENGTH, PdfImageCodec.JPX, PdfImageCodec.JB2 };
		// The array is indexed by the filter's declaration position: the first StreamFilter
		// constant maps to FLATE and the third to DCT.
		return new PdfImageCompression(codecs[filter.ordinal()]);
	}
}
