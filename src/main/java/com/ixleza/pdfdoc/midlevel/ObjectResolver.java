package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Resolves a keyword token to the object (often a procedure) it stands for.
 */
@AtalaInternal
public interface ObjectResolver {
    PdfObject get(String name);
}
