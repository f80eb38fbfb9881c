/*
 * Reads the 'head' table by having TrueTypeFieldReader.readType fill the public fields named in
 * the list. The list sets the order the fields are read in, so it must follow the table's byte
 * layout. The method returns null when readType reports failure.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'head' table: units per em, the font box and the format of the glyph locations.
 */
@AtalaInternal
public class FontHeader {
    public int version;
    public int fontRevision;
    public int checkSumAdjustment;
    public int magicNumber;
    public char flags;
    public char unitsPerEm;
    /**
     * The created and modified dates are held as longs, the table's 8-byte date values.
     */
    public long created;
    public long modified;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public char macStyle;
    public char lowestRecPPEM;
    public short fontDirectionHint;
    /**
     * In the TrueType format, 0 here means short 'loca' offsets and 1 means long ones.
     */
    public short indexToLocFormat;
    public short glyphDataFormat;

    public static FontHeader fromStream(ImageInputStream stream) throws IOException {
        FontHeader head = new FontHeader();
        if (!TrueTypeFieldReader.readType(stream, head, "version", "fontRevision", "checkSumAdjustment",
                "magicNumber", "flags", "unitsPerEm", "created", "modified", "xMin", "yMin", "xMax", "yMax",
                "macStyle", "lowestRecPPEM", "fontDirectionHint", "indexToLocFormat", "glyphDataFormat")) return null;
        return head;
    }
}
