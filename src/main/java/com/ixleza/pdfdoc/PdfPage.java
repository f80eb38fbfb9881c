package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a {@link PdfDocument}, read from the stream of the PDF it lies in.
 */
public class PdfPage {
    private final PdfDocument parent;
    private ImageInputStream stream;

    public PdfPage(PdfDocument parent, ImageInputStream stream) {
        this.parent = parent;
        this.stream = stream;
    }

    public PdfDocument getParent() {
        return parent;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void setStream(ImageInputStream value) {
        stream = value;
    }
}
