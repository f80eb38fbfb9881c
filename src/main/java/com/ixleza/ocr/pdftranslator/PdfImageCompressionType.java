/*
 * Each constant carries the mid-level BitmapCompression it stands for, which
 * toMLBitmapCompressionType returns.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.BitmapCompression;

/**
 * The compression an image of the translated document is written with.
 */
public enum PdfImageCompressionType {
    NONE(BitmapCompression.NONE),
    FLATE(BitmapCompression.FLATE),
    /**
     * JPEG maps to DCT and JPEG 2000 to JPX, the names PDF gives these filters (DCTDecode,
     * JPXDecode).
     */
    JPEG(BitmapCompression.DCT),
    JPEG2000(BitmapCompression.JPX),
    CCITT_GROUP_4(BitmapCompression.CCITT_GROUP_4),
    JBIG2(BitmapCompression.JBIG2);

    private final BitmapCompression compression;

    PdfImageCompressionType(BitmapCompression compression) {
        this.compression = compression;
    }

    public BitmapCompression toMLBitmapCompressionType() {
        return compression;
    }
}
