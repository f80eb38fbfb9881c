package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A PDF name read from a file (without its slash); one instance per name.
 */
@AtalaInternal
public class PdfName2 extends PdfString {
    private static final ConcurrentHashMap<String, PdfName2> cache = new ConcurrentHashMap<>();

    private PdfName2(String name) {
        super(name);
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NAME;
    }

    public static PdfObject fromString(String name) {
        return cache.computeIfAbsent(name, PdfName2::new);
    }
}
