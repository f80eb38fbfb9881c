package com.ixleza.imaging.codec.png;

/**
 * The colour types of a PNG image.
 */
public enum PngColorType {
	GRAY, RGB, PALETTE, GRAY_ALPHA, RGB_ALPHA
}
