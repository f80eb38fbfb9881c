package com.ixleza.pdfdoc;

import com.ixleza.validation.RepairContext;

/**
 * The context bookmarks are validated in: the document they belong to.
 */
public class PdfBookmarkRepairContext extends RepairContext {
    private final Object resource;

    public PdfBookmarkRepairContext(Object resource) {
        this.resource = resource;
    }

    public Object getResource() {
        return resource;
    }
}
