/*
 * Holds the type (/S) of an action dictionary as a PdfProperty getter with a matching setter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Base of the action dictionaries.
 */
@AtalaInternal
public class Action extends DelayableObject {
    private ActionType s;

    @PdfProperty(flags = 8)
    public final ActionType getS() {
        return s;
    }

    public final void setS(ActionType value) {
        s = value;
    }
}
