package org.jpedal.examples.images;

/**
 * What the image loaders take from a PDF.
 */
public enum ImageMode {
	IMAGES,
	TIFF,
	PDF,
	CLIPPED_IMAGES
}
