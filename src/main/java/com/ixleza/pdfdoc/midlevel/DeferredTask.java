/*
 * Pairs an event task with the writer it is waiting on; both are set once in the constructor and
 * only read back through the getters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task waiting for an event of one writer.
 */
@AtalaInternal
public class DeferredTask<T extends EventTask<PdfDocumentWriter>> {
    private final T task;
    private final PdfDocumentWriter writer;

    public DeferredTask(T task, PdfDocumentWriter writer) {
        this.task = task;
        this.writer = writer;
    }

    public T getTask() {
        return task;
    }

    public PdfDocumentWriter getWriter() {
        return writer;
    }
}
