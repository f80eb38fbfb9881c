package com.ixleza.imaging.codec;

/**
 * Compression used by the TiffEncoder.
 */
public enum TiffCompression {
	NO_COMPRESSION,
	GROUP_4_FAX_ENCODING,
	DEFLATE
}
