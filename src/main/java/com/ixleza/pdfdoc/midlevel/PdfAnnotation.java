/*
 * Holds the fields shared by annotations: subtype, rectangle and contents text, each behind a
 * getter and setter. The rectangle starts as a zero-size one at the origin, and the other two
 * start null.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * Base of the annotation dictionaries.
 */
@AtalaInternal
public class PdfAnnotation extends DelayableObject {
    private AnnotationSubType subtype;
    private Rectangle2D.Float rect = new Rectangle2D.Float(0, 0, 0, 0);
    private String contents;

    @PdfProperty(flags = 8)
    public final AnnotationSubType getSubtype() {
        return subtype;
    }

    public final void setSubtype(AnnotationSubType value) {
        subtype = value;
    }

    /**
     * This is an alias of setSubtype; both write the same field.
     */
    public final void setAnnotSubType(AnnotationSubType value) {
        setSubtype(value);
    }

    @PdfProperty
    public final Rectangle2D.Float getRect() {
        return rect;
    }

    public final void setRect(Rectangle2D.Float value) {
        rect = value;
    }

    @PdfProperty(flags = 4)
    public final String getContents() {
        return contents;
    }

    public final void setContents(String value) {
        contents = value;
    }
}
