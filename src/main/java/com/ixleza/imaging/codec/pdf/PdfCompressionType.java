package com.ixleza.imaging.codec.pdf;

/**
 * The compression the PDF encoder writes images with; AUTO takes the best one for each image's pixel format.
 */
public enum PdfCompressionType {
    AUTO, NONE, CCITT_GROUP_4, RUN_LENGTH, LZW, FLATE, JBIG2, DCT, JPX
}
