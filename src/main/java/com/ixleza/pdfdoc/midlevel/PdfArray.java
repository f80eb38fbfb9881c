/*
 * Keeps the objects found between array brackets. The constructor copies the given array into a
 * list, so later writes to that array do not reach this one.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A PDF array read from a file.
 */
@AtalaInternal
public class PdfArray extends PdfObject {
    private final ArrayList<PdfObject> items;

    public PdfArray(PdfObject[] items) {
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.ARRAY;
    }

    public int length() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to length() - 1.
     */
    public PdfObject get(int index) {
        return items.get(index);
    }
}
