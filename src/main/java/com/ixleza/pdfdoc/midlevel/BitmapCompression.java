package com.ixleza.pdfdoc.midlevel;

/**
 * The filter a bitmap's data is encoded with in the PDF.
 */
public enum BitmapCompression {
    NONE,
    FLATE,
    DCT,
    JPX,
    CCITT_GROUP_4,
    JBIG2
}
