package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An outline item: its title, its place among its siblings, under its parent, and its destination.
 * Parent and previous sibling are kept as they were read (the objects themselves, not outline items), so that
 * reading a chain does not go round its back links.
 */
@AtalaInternal
public class MidPdfOutlineItem extends MidPdfOutline {
    private String title;
    private Object parent;
    private Object prev;
    private MidPdfOutlineItem next;
    private Object dest;
    private boolean open;

    @PdfProperty
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    @PdfProperty(flags = 1)
    public final Object getParent() {
        return parent;
    }

    public final void setParent(Object value) {
        parent = value;
    }

    @PdfProperty(flags = 5)
    public final Object getPrev() {
        return prev;
    }

    public final void setPrev(Object value) {
        prev = value;
    }

    @PdfProperty(flags = 5)
    public final MidPdfOutlineItem getNext() {
        return next;
    }

    public final void setNext(MidPdfOutlineItem value) {
        next = value;
    }

    /**
     * Gets the destination: an array of the page and how to show it, as read or to be written.
     */
    @PdfProperty(flags = 4)
    public final Object getDest() {
        return dest;
    }

    public final void setDest(Object value) {
        dest = value;
    }

    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean value) {
        open = value;
    }

    /**
     * Counts the items shown below this one; the count is negative, the same number closed, when it is not open.
     */
    @Override
    public void calculateCount() {
        super.calculateCount();
        if (!open) {
            setCount(-getCount());
        }
    }
}
