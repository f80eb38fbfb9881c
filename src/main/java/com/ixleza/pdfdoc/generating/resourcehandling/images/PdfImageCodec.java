package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * How an image's data is compressed.
 */
public enum PdfImageCodec {
	NONE, DCT, CCITT_GROUP_4, FLATE, LZW, RUN_LENGTH, JPX, JB2
}
