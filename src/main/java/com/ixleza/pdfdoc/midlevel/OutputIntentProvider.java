package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Supplies the output intent for a document's global colour space.
 */
@AtalaInternal
public interface OutputIntentProvider {
    OutputIntent provideIntent(OutputColorspace colorspace);
}
