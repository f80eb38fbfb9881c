package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Settings of one image codec, e.g. the quality of a JPX image.
 */
public abstract class PdfImageCodecDetails {
    protected PdfImageCodecDetails() {
    }
}
