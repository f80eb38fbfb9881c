package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The offset table at the start of a TrueType file: the sfnt version and the number of tables.
 */
@AtalaInternal
public class OffsetTable {
    public char majorVersion;
    public char minorVersion;
    public char tableCount;
    public char searchRange;
    public char entrySelector;
    public char rangeShift;

    public static OffsetTable fromStream(ImageInputStream stream) throws IOException {
        OffsetTable table = new OffsetTable();
        if (!TrueTypeFieldReader.readType(stream, table, "majorVersion", "minorVersion", "tableCount",
                "searchRange", "entrySelector", "rangeShift")) return null;
        return table;
    }

    @Override
    public String toString() {
        return (int) majorVersion + "." + (int) minorVersion + " tables=" + (int) tableCount;
    }
}
