package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The outline dictionary (/Outlines) of a document: its first and last top-level item and the number of
 * items shown. Outline items extend it, for their own children.
 */
@AtalaInternal
public class MidPdfOutline extends DelayableObject {
    private MidPdfOutlineItem first;
    private MidPdfOutlineItem last;
    private int count;

    @PdfProperty(flags = 5)
    public final MidPdfOutlineItem getFirst() {
        return first;
    }

    public final void setFirst(MidPdfOutlineItem value) {
        first = value;
    }

    @PdfProperty(flags = 5)
    public final MidPdfOutlineItem getLast() {
        return last;
    }

    public final void setLast(MidPdfOutlineItem value) {
        last = value;
    }

    @PdfProperty(flags = 4)
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public static int defaultCount() {
        return 0;
    }

    /**
     * Sets the count of this outline and of its items below it: the items shown, that is every child
     * and, below an open child (one with a positive count), that child's own count.
     */
    public void calculateCount() {
        int shown = 0;
        for (MidPdfOutlineItem item = first; item != null; item = item.getNext()) {
            item.calculateCount();
            shown += 1 + Math.max(0, item.getCount());
            if (item == last) {
                break;
            }
        }
        count = shown;
    }
}
