package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An annotation with markup entries (its author's title).
 */
@AtalaInternal
public class MarkupAnnotation extends PdfAnnotation {
    private String t;

    @PdfProperty(flags = 4, version = 1.1)
    public final String getT() {
        return t;
    }

    public final void setT(String value) {
        t = value;
    }
}
