package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a widget shows being pushed (/H).
 */
@AtalaInternal
public enum HighlightMode {
    N, I, O, P, T
}
