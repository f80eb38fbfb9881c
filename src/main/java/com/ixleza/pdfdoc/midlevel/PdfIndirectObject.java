package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An indirect object: either its definition "n g obj ... endobj" or a reference "n g R" to it, whose object is
 * loaded from the document when asked for.
 */
@AtalaInternal
public class PdfIndirectObject extends PdfObject {
    private final int id;
    private final int generation;
    private PdfObject object;
    private final PdfDocument document;

    public PdfIndirectObject(int id, int generation, PdfObject object, PdfDocument document) {
        this.id = id;
        this.generation = generation;
        this.object = object;
        this.document = document;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.OBJECT_DEF;
    }

    public int getId() {
        return id;
    }

    public int getGeneration() {
        return generation;
    }

    /**
     * The object, loaded through doc (or the document it was read from) if not yet known.
     */
    public PdfObject getObject(PdfDocument doc) {
        if (object == null) {
            PdfDocument from = doc != null ? doc : document;
            if (from != null) {
                object = from.getObject(id, generation);
            }
        }
        return object;
    }

    public void setObject(PdfObject object) {
        this.object = object;
    }
}
