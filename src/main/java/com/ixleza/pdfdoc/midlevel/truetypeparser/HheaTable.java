/*
 * Reads the 'hhea' table by having TrueTypeFieldReader.readType fill the named public fields in
 * the listed order, which must follow the table's layout. The method returns null when readType
 * reports failure. The reserved array is created with four elements before the read.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'hhea' table: the horizontal header, with the number of full metrics in 'hmtx'.
 */
@AtalaInternal
public class HheaTable {
    public int version;
    public short ascender;
    public short descender;
    public short lineGap;
    public char advanceWidthMax;
    public short minLeftSideBearing;
    public short minRightSideBearing;
    public short xMaxExtent;
    public short caretSlopeRise;
    public short caretSlopeRun;
    public short caretOffset;
    public short[] reserved = new short[4];
    public short metricDataFormat;
    /**
     * This is the count of full metric pairs that HmtxTable reads. Glyphs past it keep only a left
     * side bearing.
     */
    public char numberOfHMetrics;

    public static HheaTable fromStream(ImageInputStream stream) throws IOException {
        HheaTable hhea = new HheaTable();
        if (!TrueTypeFieldReader.readType(stream, hhea, "version", "ascender", "descender", "lineGap",
                "advanceWidthMax", "minLeftSideBearing", "minRightSideBearing", "xMaxExtent", "caretSlopeRise",
                "caretSlopeRun", "caretOffset", "reserved", "metricDataFormat", "numberOfHMetrics")) return null;
        return hhea;
    }
}
