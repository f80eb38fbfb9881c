package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.AtalaInternal;

/**
 * The images PdfEncoder writes, one page each, with the PDF version they need.
 */
@AtalaInternal
abstract class PdfImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    public abstract void release(AtalaImage image);

    public abstract PdfImage getPdfImage();

    /**
     * The number of images, or -1 if it isn't known.
     */
    public abstract int getCount();

    public abstract double getPdfVersion(PdfEncoder e);

    public abstract double getCurrentImagePdfVersion(PdfEncoder e);
}
