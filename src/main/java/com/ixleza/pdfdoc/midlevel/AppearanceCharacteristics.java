/*
 * Holds a widget's rotation R and caption CA as PdfProperty getters with matching setters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A widget's appearance characteristics (/MK): rotation and caption.
 */
@AtalaInternal
public class AppearanceCharacteristics extends DelayableObject {
    private int r;
    private String ca;

    @PdfProperty(flags = 4)
    public final int getR() {
        return r;
    }

    public final void setR(int value) {
        r = value;
    }

    /**
     * Boxed default for R, which is 0 and equal to the field's starting value.
     */
    public static Integer defaultR() {
        return 0;
    }

    @PdfProperty(flags = 4)
    public final String getCA() {
        return ca;
    }

    public final void setCA(String value) {
        ca = value;
    }
}
