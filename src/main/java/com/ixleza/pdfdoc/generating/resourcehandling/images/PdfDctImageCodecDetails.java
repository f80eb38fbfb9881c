package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Details of a DCT (JPEG) image: its quality, 1 to 100.
 */
public class PdfDctImageCodecDetails extends PdfImageCodecDetails {
    private final int quality;

    public PdfDctImageCodecDetails(int quality) {
        this.quality = quality;
    }

    public final int getQuality() {
        return quality;
    }
}
