/*
 * Writes the writer's cross-reference table as a stream object in place of an xref section and
 * trailer. The stream registers itself as an object with the writer and records its own entry's
 * offset as the xref offset. It encodes every table entry in binary and writes the trailer's
 * properties into its own dictionary. The Index array lists each run of consecutive object numbers
 * as a start and a count.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A cross-reference stream (/Type /XRef) written in place of an xref section and trailer, entries as W [1 4 2].
 */
@AtalaInternal
public class XrefStream implements PdfWritable {
    private final PdfDocumentWriter writer;
    private final DocumentTrailer trailer;

    private XrefStream(PdfDocumentWriter writer, DocumentTrailer trailer) {
        this.writer = writer;
        this.trailer = trailer;
    }

    public static XrefStream createFrom(PdfDocumentWriter writer, DocumentTrailer trailer) {
        return new XrefStream(writer, trailer);
    }

    @Override
    public void toStream(ObjectEntry entry, PdfDocumentWriter w) throws IOException {
        ObjectEntry own = writer.getReference(this);
        PdfWritableObject.writeReferenceDefinitionBegin(this, own, writer);
        writer.setXrefOffset(own.getOffset());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        StringBuilder index = new StringBuilder();
        int start = -1;
        int count = 0;
        for (ObjectEntry e : writer.getXrefTable().getEntries()) {
            // A gap in object numbers closes the current run: ids 0, 1, 2, 5, 6 give Index "0 3 5
            // 2".
            if (start >= 0 && e.getID() != start + count) {
                index.append(start).append(' ').append(count).append(' ');
                start = -1;
            }
            if (start < 0) {
                start = e.getID();
                count = 0;
            }
            // Each entry takes 7 bytes to match W [1 4 2]: a type byte (0 free, 1 in use), a
            // 4-byte big-endian offset that is 0 for free entries, and a 2-byte generation.
            long offset = e.getIsFree() ? 0 : e.getOffset();
            data.write(e.getIsFree() ? 0 : 1);
            for (int shift = 24; shift >= 0; shift -= 8) {
                data.write((int) (offset >> shift));
            }
            data.write(e.getGeneration() >> 8);
            data.write(e.getGeneration());
            count++;
        }
        index.append(start).append(' ').append(count);
        IndentedWriter out = writer.getWriter();
        out.print("<< /Type /XRef /W [1 4 2] /Index [" + index + "] /Length " + data.size());
        // Size is set to one past the highest object number before the trailer writes its
        // properties.
        trailer.setSize(writer.getXrefTable().getCount());
        trailer.writeProperties(own, writer);
        out.print(" >>\nstream\n");
        // The binary entry data goes to the base stream as raw bytes.
        out.getBaseStream().write(data.toByteArray());
        out.print("\nendstream");
        PdfWritableObject.writeReferenceDefinitionEnd(this, own, writer);
    }
}
