/*
 * Holds a signature dictionary's entries as plain fields; the PdfProperty flags on each getter
 * tell the writer how to emit that entry.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import org.joda.time.DateTime;

/**
 * A signature dictionary: handler, contents (the signature) and the byte range it covers, signing time.
 */
@AtalaInternal
public class PdfSignatureBase extends DelayableObject {
    private String filter;
    private String subFilter;
    private byte[] contents;
    private long[] byteRange;
    private DateTime m;

    /**
     * Flag 8: written as a name.
     */
    @PdfProperty(flags = 8)
    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String value) {
        filter = value;
    }

    /**
     * Flags 12 are 8 plus 4: written as a name and left out when it holds its default.
     */
    @PdfProperty(flags = 12)
    public final String getSubFilter() {
        return subFilter;
    }

    public final void setSubFilter(String value) {
        subFilter = value;
    }

    /**
     * Flag 2: written by writeCustomProperty, not by the generic property writer.
     */
    @PdfProperty(flags = 2)
    public final byte[] getContents() {
        return contents;
    }

    public final void setContents(byte[] value) {
        contents = value;
    }

    @PdfProperty(flags = 2)
    public final long[] getByteRange() {
        return byteRange;
    }

    public final void setByteRange(long[] value) {
        byteRange = value;
    }

    /**
     * Flag 4: optional, left out when it holds its default.
     */
    @PdfProperty(flags = 4)
    public final DateTime getM() {
        return m;
    }

    public final void setM(DateTime value) {
        m = value;
    }
}
