/*
 * Holds a form field's partial name T and its Parent. T, with no defaultT, is written unless null;
 * Parent, flags 5, is written as a reference and is what loadParent returns for inherited entries.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A non-terminal form field: a partial name and a parent.
 */
@AtalaInternal
public class FieldNode extends DelayableObject {
    private String t;
    private DelayableObject parent;

    @PdfProperty(flags = 4)
    public final String getT() {
        return t;
    }

    public final void setT(String value) {
        t = value;
    }

    @PdfProperty(flags = 5)
    public final DelayableObject getParent() {
        return parent;
    }

    public final void setParent(DelayableObject value) {
        parent = value;
    }

    @Override
    public DelayableObject loadParent() {
        return getParent();
    }
}
