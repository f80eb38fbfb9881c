/*
 * Reads the leading fields of a font's OS/2 table, from version through usLastCharIndex, into the
 * public fields of one object. fromStream passes the object and the field names, in table order,
 * to TrueTypeFieldReader.readType. It returns null when that call reports failure, and it does not
 * seek itself.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'OS/2' table, read up to the first and last character index.
 */
@AtalaInternal
public class Os2Table {
    /**
     * Unsigned 16-bit values are held in char fields so that values above 32767 stay positive,
     * while signed values use short.
     */
    public char version;
    public short xAvgCharWidth;
    public char usWeightClass;
    public char usWidthClass;
    public short fsType;
    public short[] subscriptAndSuperscript = new short[8];
    public short yStrikeoutSize;
    public short yStrikeoutPosition;
    public short sFamilyClass;
    public byte[] panose = new byte[10];
    public int[] ulUnicodeRange = new int[4];
    public byte[] achVendID = new byte[4];
    public char fsSelection;
    public char usFirstCharIndex;
    public char usLastCharIndex;

    public static Os2Table fromStream(ImageInputStream stream) throws IOException {
        Os2Table os2 = new Os2Table();
        if (!TrueTypeFieldReader.readType(stream, os2, "version", "xAvgCharWidth", "usWeightClass",
                "usWidthClass", "fsType", "subscriptAndSuperscript", "yStrikeoutSize", "yStrikeoutPosition",
                "sFamilyClass", "panose", "ulUnicodeRange", "achVendID", "fsSelection", "usFirstCharIndex",
                "usLastCharIndex")) return null;
        return os2;
    }
}
