/*
 * Represents a page, either newly made or made from a page of another document, in which case the
 * constructor keeps that document and the page's cross-reference entry. A page starts with a 612
 * by 792 media box at the origin, empty resources and an empty annotation list; PageTree.add sets
 * its parent.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A page in a page tree; one made for a page of another document knows that page's entry as its source.
 */
@AtalaInternal
public class PageNode extends DelayableObject {
    private PdfDocument sourceDocument;
    private ObjectEntry sourceEntry;
    private DelayableObject parent;
    /**
     * At 72 units per inch, 612 by 792 is 8.5 by 11 inches.
     */
    private Rectangle2D.Float mediaBox = new Rectangle2D.Float(0, 0, 612, 792);
    private DelayableObject resources = new DelayableObject();
    private List<Object> annots = new ArrayList<>();

    public PageNode() {
    }

    public PageNode(PdfDocument sourceDocument, ObjectEntry sourceEntry) {
        this.sourceDocument = sourceDocument;
        this.sourceEntry = sourceEntry;
    }

    /**
     * Returns the source ObjectEntry typed as Object, or null for a page made with the no-argument
     * constructor.
     */
    public Object getSourceProxy() {
        return sourceEntry;
    }

    public PdfDocument getSourceDocument() {
        return sourceDocument;
    }

    @PdfProperty(flags = 8)
    public final PdfObjectType getType() {
        return PdfObjectType.PAGE;
    }

    @PdfProperty(flags = 1)
    public final DelayableObject getParent() {
        return parent;
    }

    public final void setParent(DelayableObject value) {
        parent = value;
    }

    @PdfProperty
    public final Rectangle2D.Float getMediaBox() {
        return mediaBox;
    }

    public final void setMediaBox(Rectangle2D.Float value) {
        mediaBox = value;
    }

    @PdfProperty
    public final DelayableObject getResources() {
        return resources;
    }

    public final void setResources(DelayableObject value) {
        resources = value;
    }

    @PdfProperty(flags = 5)
    public final List<Object> getAnnots() {
        return annots;
    }

    public final void setAnnots(List<Object> value) {
        annots = value;
    }

    /**
     * Each call builds a new list, so callers never share one.
     */
    public static List<Object> defaultAnnots() {
        return new ArrayList<>();
    }
}
