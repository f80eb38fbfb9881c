package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'maxp' table, of which the number of glyphs is read.
 */
@AtalaInternal
public class MaximumProfile {
    public int version;
    public char numGlyphs;

    public static MaximumProfile fromStream(ImageInputStream stream) throws IOException {
        MaximumProfile maxp = new MaximumProfile();
        if (!TrueTypeFieldReader.readType(stream, maxp, "version", "numGlyphs")) return null;
        return maxp;
    }
}
