package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A PDF name read from a file (without its slash); one instance per name.
 */
@AtalaInternal
public class PdfNameObject extends PdfString {
    private static final ConcurrentHashMap<String, PdfNameObject> cache = new ConcurrentHashMap<>();

    private PdfNameObject(String name) {
        super(name);
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NAME;
    }

    public static PdfObject fromString(String name) {
        return cache.computeIfAbsent(name, PdfNameObject::new);
    }
}
