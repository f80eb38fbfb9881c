package com.ixleza.pdfdoc;

/**
 * A reference to a page of a PDF document.
 */
public abstract class PdfPageReference {

    /**
     * The way this reference names its page.
     */
    public abstract PdfPageReferenceType getReferenceType();
}
