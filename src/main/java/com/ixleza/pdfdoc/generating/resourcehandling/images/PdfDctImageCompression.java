/*
 * DCT compression preset at quality 80, which PdfImageManager uses whenever a compressor offers
 * DCT first.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * DCT (JPEG) compression at quality 80.
 */
public class PdfDctImageCompression extends PdfImageCompression {
    public PdfDctImageCompression() {
        super(PdfImageCodec.DCT, new PdfDctImageCodecDetails(80));
    }
}
