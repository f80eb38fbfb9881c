package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compressed data of an image and of its mask, if it has one.
 */
public class PdfCompressedImageStreamProvider {

	private final StoredStream imageStream;
	private final StoredStream maskStream;
	private final boolean softMask;

	public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream) {
		this(imageStream, maskStream, false);
	}

	/**
	 * @param maskStream Compressed mask data, or null for none
	 * @param softMask Whether the mask is a soft (8 bit) mask rather than a 1 bit mask
	 */
	public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream, boolean softMask) {
		this.imageStream = imageStream;
		this.maskStream = maskStream;
		this.softMask = softMask;
	}

	public final StoredStream getImageStream() {
		return imageStream;
	}

	public final StoredStream getMaskStream() {
		return maskStream;
	}

	public boolean hasMask() {
		return maskStream != null;
	}

	public boolean isSoftMask() {
		return softMask;
	}

	public void dispose() {
		imageStream.dispose();
		if (maskStream != null) {
			maskStream.dispose();
		}
	}
}
