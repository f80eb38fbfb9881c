/*
 * Writes an integer either inline or as an indirect object's definition. Its value can change
 * after references to it exist, so a length known only after a stream is written can still be
 * filled in.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * An integer that can be written as an indirect object, and set after it is referenced (a stream's /Length).
 */
@AtalaInternal
public class IntegerObject extends PdfWritableObject {
    private int value;

    public IntegerObject(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getIValue() {
        return value;
    }

    public void setIValue(int value) {
        this.value = value;
    }

    @Override
    public void toStream(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        // The definition wrapper is written only at the entry the writer registered for this
        // object, and only while that entry is unwritten; everywhere else only the value is
        // printed.
        boolean definition = writer.hasReference(this) && writer.getReference(this) == entry && entry.isUnwritten();
        if (definition) {
            writeReferenceDefinitionBegin(this, entry, writer);
        }
        writer.getWriter().print(" " + value);
        if (definition) {
            writeReferenceDefinitionEnd(this, entry, writer);
        }
    }
}
