package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Whether a document has been trapped (/Trapped); UNSPECIFIED when the entry is absent.
 */
@AtalaInternal
public enum MidPdfTrapValue {
    TRUE, FALSE, UNKNOWN, UNSPECIFIED
}
