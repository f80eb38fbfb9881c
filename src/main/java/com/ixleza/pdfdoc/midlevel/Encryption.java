package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Base of a document's encryption settings.
 */
@AtalaInternal
public abstract class Encryption extends DelayableObject {
}
