package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceObject;

/**
 * The colour space of encoded image data handed to the translation.
 */
public enum PdfColorSpace {
    GRAY(ColorSpaceObject.DEVICE_GRAY),
    RGB(ColorSpaceObject.DEVICE_RGB),
    CMYK(ColorSpaceObject.DEVICE_CMYK);

    private final ColorSpaceObject colorSpace;

    PdfColorSpace(ColorSpaceObject colorSpace) {
        this.colorSpace = colorSpace;
    }

    public ColorSpaceObject toMLColorSpace() {
        return colorSpace;
    }
}
