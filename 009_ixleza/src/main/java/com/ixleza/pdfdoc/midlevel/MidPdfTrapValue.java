package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Trapped entry of the document information: /True, /False, /Unknown, or not given.
 */
@AtalaInternal
public enum MidPdfTrapValue {
    TRUE, FALSE, UNKNOWN, UNSPECIFIED
}
