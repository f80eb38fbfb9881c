package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The colour space a document's output is meant for.
 */
@AtalaInternal
public enum OutputColorspace {
    NONE, DEVICE_GRAY, DEVICE_RGB, DEVICE_CMYK, CAL_GRAY, CAL_RGB, LAB, ICC_BASED;

    public String nameString() {
        return NumberHelper.pdfName(this);
    }
}
