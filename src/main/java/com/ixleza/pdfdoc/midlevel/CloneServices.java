package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the deferred tasks of a writing and runs them when their event comes.
 */
@AtalaInternal
public class CloneServices {
    private final List<DeferredTask<?>> deferredTasks = new ArrayList<>();

    public void registerDeferredTask(DeferredTask<?> task) {
        deferredTasks.add(task);
    }

    /**
     * Runs the tasks registered for writer; those that report done are dropped.
     */
    public void processTasks(CloneEvent event, PdfDocumentWriter writer) {
        DocumentEvent<PdfDocumentWriter> e = new DocumentEvent<>(event, writer, writer);
        for (DeferredTask<?> task : new ArrayList<>(deferredTasks)) {
            if (task.getWriter() == writer && task.getTask().task(this, e)) {
                deferredTasks.remove(task);
            }
        }
    }
}
