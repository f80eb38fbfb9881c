package com.ixleza.imaging.codec;

/**
 * Compression of a BMP file.
 */
public enum BmpCompression {
	NONE
}
