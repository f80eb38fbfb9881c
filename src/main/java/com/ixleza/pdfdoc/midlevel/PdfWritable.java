package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * An object that writes itself; as an indirect object's definition when the writer holds a reference to it.
 */
@AtalaInternal
public interface PdfWritable {
    void toStream(ObjectEntry entry, PdfDocumentWriter writer) throws IOException;
}
