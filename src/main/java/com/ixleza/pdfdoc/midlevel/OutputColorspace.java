/*
 * Lists colour spaces, each with its PDF name, which toString returns; for example, DEVICE_RGB
 * gives "DeviceRGB".
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The colour space a document's output is meant for.
 */
@AtalaInternal
public enum OutputColorspace {
    NONE("None"), DEVICE_GRAY("DeviceGray"), DEVICE_RGB("DeviceRGB"), DEVICE_CMYK("DeviceCMYK"), CAL_GRAY("CalGray"),
    CAL_RGB("CalRGB"), LAB("Lab"), ICC_BASED("ICCBased"), INDEXED("Indexed");

    private final String pdfName;

    OutputColorspace(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }

    /**
     * This hands the constant to PdfWritableObject.pdfName rather than returning pdfName directly.
     */
    public String nameString() {
        return PdfWritableObject.pdfName(this);
    }
}
