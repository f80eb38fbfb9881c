package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A border effect dictionary (/BE): style S and intensity I.
 */
@AtalaInternal
public class BorderEffect extends DelayableObject {
    private String s;
    private double i;

    @PdfProperty(flags = 12)
    public final String getS() {
        return s;
    }

    public final void setS(String value) {
        s = value;
    }

    @PdfProperty(flags = 4)
    public final double getI() {
        return i;
    }

    public final void setI(double value) {
        i = value;
    }

    /**
     * Boxed default for I, which is 0.0 and equal to the field's starting value.
     */
    public static Double defaultI() {
        return 0.0;
    }
}
