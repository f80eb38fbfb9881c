package com.ixleza.imaging.codec.pdf;

/**
 * The compression PdfImage writes an image's data with.
 */
public enum ImageFilter {
    NONE, CCITT_GROUP_4, RUN_LENGTH, LZW, FLATE, JBIG2, DCT, JPX
}
