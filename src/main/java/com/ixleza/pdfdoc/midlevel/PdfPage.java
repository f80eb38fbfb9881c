package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A page read from a document, as far as its content stream's resources go.
 */
@AtalaInternal
public class PdfPage implements PdfResourceLookup {
    private final PdfDocument document;
    private final PdfDictionary resources;

    public PdfPage(PdfDocument document, PdfDictionary resources) {
        this.document = document;
        this.resources = resources;
    }

    /** The page's resource dictionary, or null. */
    public PdfDictionary getResources() {
        return resources;
    }

    /**
     * The resource dictionary of one category (/Font, /XObject ...), or null.
     */
    @Override
    public Object getResourceClass(ResourceType type) {
        return resources == null ? null
                : resources.getAndDereference(PdfDictionary.class, document, PdfWritableObject.pdfName(type), null);
    }

    @Override
    public Object getResource(ResourceType type, String name) {
        PdfDictionary category = (PdfDictionary) getResourceClass(type);
        if (category == null || category.get(name) == null) {
            return null;
        }
        return document == null ? category.get(name)
                : document.dereferenceFileObjectIfNeeded(category.get(name), new AtomicReference<>());
    }
}
