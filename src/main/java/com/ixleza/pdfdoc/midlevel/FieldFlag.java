package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * Flags common to all form fields (/Ff), in bit order.
 */
@AtalaInternal
public enum FieldFlag {
    READ_ONLY, REQUIRED, NO_EXPORT;

    public static EnumSet<FieldFlag> all() {
        return EnumSet.allOf(FieldFlag.class);
    }
}
