/*
 * Finds one object inside an object stream. On first use it decodes the stream, reads the N
 * id/offset pairs from its header, and keeps them for later calls. Each lookup cuts the object's
 * bytes out of the decoded data, parses them, and wraps the parsed object as an indirect object of
 * generation 0.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Arrays;

/**
 * An object stream (/Type /ObjStm): holds N objects, after a header of N pairs "id offset".
 */
@AtalaInternal
public class PdfObjectStream extends PdfStream {
    private int[] ids;
    private int[] offsets;
    private byte[] decoded;

    public PdfObjectStream(PdfDictionary dictionary, byte[] data) {
        super(dictionary, data);
    }

    public PdfObject getObjectById(int id, PdfDocument doc) throws IOException {
        if (decoded == null) {
            decoded = getDecodedData();
            int n = ((PdfNumber) get("N")).getIValue();
            ids = new int[n];
            offsets = new int[n];
            ContentScanner scanner = new ContentScanner(new ByteArrayImageInputStream(decoded));
            for (int i = 0; i < n; i++) {
                ids[i] = Integer.parseInt(scanner.getToken().getText());
                offsets[i] = Integer.parseInt(scanner.getToken().getText());
            }
        }
        // Offsets count from /First, and an object ends where the next one starts or at the end of
        // the data. With /First 20 and offsets 0 and 15, the first object is bytes 20 to 34.
        int first = ((PdfNumber) get("First")).getIValue();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                int end = i + 1 < ids.length ? first + offsets[i + 1] : decoded.length;
                byte[] body = Arrays.copyOfRange(decoded, first + offsets[i], end);
                ContentStreamParser parser = new ContentStreamParser(doc, new ByteArrayImageInputStream(body));
                parser.run();
                return new PdfIndirectObject(id, 0, parser.pop(), doc);
            }
        }
        // Reached when no header pair carries the requested id.
        throw new PdfParseException("object " + id + " not in object stream");
    }
}
