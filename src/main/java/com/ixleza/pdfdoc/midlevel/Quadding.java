package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Text alignment of a field (/Q), written as its ordinal.
 */
@AtalaInternal
public enum Quadding {
    LEFT_JUSTIFIED, CENTERED, RIGHT_JUSTIFIED
}
