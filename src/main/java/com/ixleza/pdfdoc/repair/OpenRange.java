package com.ixleza.pdfdoc.repair;

import com.ixleza.products.AtalaInternal;

/**
 * A byte range of a stream that starts at a known position and grows as its end is found.
 */
@AtalaInternal
public class OpenRange {
    private final long start;
    private long end;

    public OpenRange(long start) {
        this.start = start;
        this.end = start;
    }

    public void extendTo(long position) {
        if (position > end) end = position;
    }

    public long getLength() {
        return end - start;
    }
}
