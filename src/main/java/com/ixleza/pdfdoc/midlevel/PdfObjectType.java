package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of a PDF object, as the parser builds it, and the /Type names the mid-level objects write.
 */
@AtalaInternal
public enum PdfObjectType {
    PROCEDURE, MARK, OBJECT_DEF, NAME, NULL, STRING, STREAM, ARRAY, BINARY_DATA, DICTIONARY, NUMBER, BOOLEAN,
    X_OBJECT, SIG_REF, CATALOG, PAGES, PAGE
}
