package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Stands for a stream made later; the writer references the stream itself.
 */
@AtalaInternal
public interface DeferredStreamHolder {
    Object getDeferredStream();
}
