package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The graphics a content stream interpreter records.
 */
@AtalaInternal
public class ContentGraphics {
    private final DisplayList displayList = new DisplayList();

    public DisplayList getDisplayList() {
        return displayList;
    }
}
