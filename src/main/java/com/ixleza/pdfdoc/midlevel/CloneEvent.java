package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Points in writing a document at which deferred tasks run.
 */
@AtalaInternal
public enum CloneEvent {
    CATALOG_COMPLETE, END_EOF
}
