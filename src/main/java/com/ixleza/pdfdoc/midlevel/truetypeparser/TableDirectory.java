/*
 * Reads one table directory entry through TrueTypeFieldReader.readType and builds tagString from
 * the tag's four bytes, most significant first.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One entry of a TrueType table directory: the table's tag, checksum, offset and length.
 */
@AtalaInternal
public class TableDirectory {
    public int tag;
    public int checkSum;
    public int offset;
    public int length;
    public String tagString;

    public static TableDirectory fromStream(ImageInputStream stream) throws IOException {
        TableDirectory dir = new TableDirectory();
        if (!TrueTypeFieldReader.readType(stream, dir, "tag", "checkSum", "offset", "length")) return null;
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++) {
            // Byte i is shifted down by 24, 16, 8 and then 0 bits, so the int 0x6E616D65 gives n,
            // a, m, e, which isNameEntry matches.
            chars[i] = (char) ((dir.tag >>> (24 - 8 * i)) & 0xff);
        }
        dir.tagString = new String(chars);
        return dir;
    }

    public boolean isNameEntry() {
        return "name".equals(tagString);
    }

    @Override
    public String toString() {
        // offset and length print as unsigned 32-bit values, so a set top bit shows as a large
        // positive number.
        return tagString + " offset=" + (offset & 0xFFFFFFFFL) + " length=" + (length & 0xFFFFFFFFL);
    }
}
