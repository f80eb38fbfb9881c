/*
 * Reads the fixed header of a font's post table, format through maxMemType1, into one object's
 * fields through TrueTypeFieldReader.readType, and returns null when that call reports failure.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the 'post' table.
 */
@AtalaInternal
public class PostTable {
    public int format;
    /**
     * In the TrueType format italicAngle is a 16.16 fixed-point number, and it is kept here as its
     * raw int.
     */
    public int italicAngle;
    public short underlinePosition;
    public short underlineThickness;
    public int isFixedPitch;
    public int minMemType42;
    public int maxMemType42;
    public int minMemType1;
    public int maxMemType1;

    public static PostTable fromStream(ImageInputStream stream) throws IOException {
        PostTable post = new PostTable();
        if (!TrueTypeFieldReader.readType(stream, post, "format", "italicAngle", "underlinePosition",
                "underlineThickness", "isFixedPitch", "minMemType42", "maxMemType42", "minMemType1",
                "maxMemType1")) return null;
        return post;
    }
}
