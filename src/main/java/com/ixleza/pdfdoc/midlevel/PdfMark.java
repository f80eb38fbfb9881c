package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark on the operand stack where an array or dictionary begins.
 */
@AtalaInternal
public class PdfMark extends PdfObject {
    private final MarkType markType;

    public PdfMark(MarkType markType) {
        this.markType = markType;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.MARK;
    }

    public MarkType getMarkType() {
        return markType;
    }
}
