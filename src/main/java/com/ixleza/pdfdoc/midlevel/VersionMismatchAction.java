package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What the writer does when an object needs a newer PDF version than the document's.
 */
@AtalaInternal
public enum VersionMismatchAction {
    THROW, IGNORE, REWRITE
}
