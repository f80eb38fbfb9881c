/*
 * Carries the PdfProperty flag bits for one entry; DelayableObject tests bit 1 for writing by
 * reference, 2 for custom streaming and 4 for leaving defaults out.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How one dictionary entry is written: its PdfProperty flags.
 */
@AtalaInternal
public class FieldDictionary {
    private int flags;

    public FieldDictionary() {
    }

    public FieldDictionary(FieldDictionary other) {
        this.flags = other.flags;
    }

    FieldDictionary(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
