/*
 * Reads the six fixed fields of one 'name' table record in table order and returns null if the
 * data ends early. fromStream leaves value null, and toString returns value.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the 'name' table; <code>value</code> holds its decoded string.
 */
@AtalaInternal
public class NameRecord {
    public char platformID;
    public char encodingID;
    public char languageID;
    public char nameID;
    public char stringLength;
    /**
     * In the 'name' table format this offset counts from the start of the string storage.
     */
    public char stringOffset;
    public String value;

    public static NameRecord fromStream(ImageInputStream stream) throws IOException {
        NameRecord record = new NameRecord();
        if (!TrueTypeFieldReader.readType(stream, record, "platformID", "encodingID", "languageID", "nameID",
                "stringLength", "stringOffset")) return null;
        return record;
    }

    @Override
    public String toString() {
        return value;
    }
}
