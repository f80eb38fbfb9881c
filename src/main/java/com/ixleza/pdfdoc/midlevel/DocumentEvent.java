package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An event handed to the tasks waiting for it.
 */
@AtalaInternal
public class DocumentEvent<T> {
    public final CloneEvent eventType;
    public final T memo;
    public final Object sender;

    public DocumentEvent(CloneEvent eventType, T memo, Object sender) {
        this.eventType = eventType;
        this.memo = memo;
        this.sender = sender;
    }
}
