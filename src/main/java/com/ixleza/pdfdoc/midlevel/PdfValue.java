package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The value a property holds while its dictionary is written.
 */
@AtalaInternal
public class PdfValue {
    private final Object value;

    public PdfValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
