package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The bits of an encryption dictionary's /P, in bit order (ordinal 0 is bit 1).
 */
@AtalaInternal
public enum PdfPermission {
    RESERVED_1, RESERVED_2, PRINT, MODIFY, COPY, ANNOTATE, RESERVED_7, RESERVED_8, FILL_FORMS, EXTRACT_ACCESSIBILITY,
    ASSEMBLE, PRINT_HIGH_QUALITY, RESERVED_13, RESERVED_14, RESERVED_15, RESERVED_16, RESERVED_17, RESERVED_18,
    RESERVED_19, RESERVED_20, RESERVED_21, RESERVED_22, RESERVED_23, RESERVED_24, RESERVED_25, RESERVED_26,
    RESERVED_27, RESERVED_28, RESERVED_29, RESERVED_30, RESERVED_31, RESERVED_32;

    /**
     * Everything a user may do.
     */
    public static EnumSet<PdfPermission> getDefault() {
        return EnumSet.of(PRINT, MODIFY, COPY, ANNOTATE, FILL_FORMS, EXTRACT_ACCESSIBILITY, ASSEMBLE,
                PRINT_HIGH_QUALITY);
    }

    /**
     * The reserved bits that must be set (7, 8 and 13 to 32).
     */
    public static Collection<PdfPermission> getAllReserved() {
        EnumSet<PdfPermission> reserved = EnumSet.range(RESERVED_13, RESERVED_32);
        reserved.add(RESERVED_7);
        reserved.add(RESERVED_8);
        return reserved;
    }
}
