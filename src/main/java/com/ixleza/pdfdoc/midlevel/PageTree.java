package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a page tree (/Pages), holding the pages directly.
 */
@AtalaInternal
public class PageTree extends DelayableObject {
    private final List<PageNode> kids = new ArrayList<>();

    @PdfProperty(flags = 8)
    public final PdfObjectType getType() {
        return PdfObjectType.PAGES;
    }

    @PdfProperty(flags = 1)
    public final List<PageNode> getKids() {
        return kids;
    }

    @PdfProperty
    public final int getCount() {
        return kids.size();
    }

    /**
     * Appends a page and makes this tree its parent.
     */
    public void add(PageNode page) {
        page.setParent(this);
        kids.add(page);
    }
}
