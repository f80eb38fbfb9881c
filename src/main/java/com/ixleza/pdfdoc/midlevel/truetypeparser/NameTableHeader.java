package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the 'name' table: its format, the number of name records and where their strings start.
 */
@AtalaInternal
public class NameTableHeader {
    public char format;
    public char nrCount;
    public char storageOffset;

    public static NameTableHeader fromStream(ImageInputStream stream) throws IOException {
        NameTableHeader header = new NameTableHeader();
        if (!TrueTypeFieldReader.readType(stream, header, "format", "nrCount", "storageOffset")) return null;
        return header;
    }

    @Override
    public String toString() {
        return "records=" + (int) nrCount + " storage=" + (int) storageOffset;
    }
}
