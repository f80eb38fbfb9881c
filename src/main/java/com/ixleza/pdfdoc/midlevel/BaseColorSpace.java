package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A colour space object read from a document.
 */
@AtalaInternal
public interface BaseColorSpace {
}
