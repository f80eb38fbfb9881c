/*
 * Holds a PDF number as a double, with a flag recording whether it was built from an int; the flag
 * decides how toString prints it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A PDF number, integer or real.
 */
@AtalaInternal
public class PdfNumber extends PdfObject {
    private final double value;
    private final boolean integer;

    public PdfNumber(int value) {
        this.value = value;
        this.integer = true;
    }

    public PdfNumber(double value) {
        this.value = value;
        this.integer = false;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NUMBER;
    }

    public int getIValue() {
        // Truncates toward zero: 2.7 gives 2, -2.7 gives -2.
        return (int) value;
    }

    public double getDValue() {
        return value;
    }

    public boolean isInteger() {
        return integer;
    }

    @Override
    public String toString() {
        // An int 3 prints as 3, and a real 3.0 prints as 3.0.
        return integer ? Integer.toString((int) value) : Double.toString(value);
    }
}
