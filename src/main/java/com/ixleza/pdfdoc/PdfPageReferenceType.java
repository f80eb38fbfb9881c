package com.ixleza.pdfdoc;

/**
 * The ways a {@link PdfPageReference} can name a page.
 */
public enum PdfPageReferenceType {
    /** By the page's index in the document. */
    INDEXED
}
