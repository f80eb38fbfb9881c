/*
 * Reads the component records of a composite glyph after the shared glyph header, keeping each
 * component's glyph id in order and skipping its arguments and transform.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A glyph made of other glyphs; <code>components</code> holds their glyph ids in order.
 */
@AtalaInternal
public class TTGlyphDataComposite extends TTGlyphData {
    private static final int ARGS_ARE_WORDS = 0x0001, HAVE_SCALE = 0x0008, MORE_COMPONENTS = 0x0020,
            HAVE_X_AND_Y_SCALE = 0x0040, HAVE_TWO_BY_TWO = 0x0080;

    public List<Integer> components = new ArrayList<Integer>();

    @Override
    protected boolean finish(ImageInputStream istr) throws IOException {
        char[] c = new char[1];
        int flags;
        do {
            if (!TrueTypeFieldReader.read(istr, c)) return false;
            flags = c[0];
            if (!TrueTypeFieldReader.read(istr, c)) return false;
            components.add((int) c[0]);
            // Arguments take two words when ARGS_ARE_WORDS is set, else two bytes, and then one
            // scale word, two x/y scale words or a four-word 2x2 matrix may follow; flags 0x0041,
            // for example, skip 4 + 4 = 8 bytes.
            int skip = (flags & ARGS_ARE_WORDS) != 0 ? 4 : 2;
            if ((flags & HAVE_SCALE) != 0) skip += 2;
            else if ((flags & HAVE_X_AND_Y_SCALE) != 0) skip += 4;
            else if ((flags & HAVE_TWO_BY_TWO) != 0) skip += 8;
            // A short skip means the data ended early, so false is returned and the ids read so
            // far stay in components.
            if (istr.skipBytes(skip) != skip) return false;
        } while ((flags & MORE_COMPONENTS) != 0);
        return true;
    }
}
