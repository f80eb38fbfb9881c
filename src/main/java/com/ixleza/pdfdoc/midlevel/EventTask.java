package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task run on a document event.
 */
@AtalaInternal
public interface EventTask<T> {
    /**
     * @return true when the task is done and may be dropped
     */
    boolean task(CloneServices services, DocumentEvent<T> e);
}
