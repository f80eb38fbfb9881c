/*
 * Writes an ICC-based color space entry for a bitmap. The body is a stream built from the color
 * profile's bytes, and its dictionary holds the component count and the alternate color space.
 * Output goes inside an indented block, with a name followed by that stream. When the document
 * writer holds a reference to this object, the block is wrapped in reference definition begin and
 * end markers. Any IOException is turned into a PdfException that carries the cause's message.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIccProfileStream extends PdfWritableObject{
    final PdfBitmap bitmap;
    ColorProfile colorProfile;
    ColorSpaceObject alternate;
    /**
     * Stored into the stream dictionary as a PdfNumber exactly as given; nothing here checks it
     * against the profile's own color space.
     */
    int componentCount;

    public PdfIccProfileStream(PdfBitmap owningBitmap, ColorProfile profile, ColorSpaceObject alternate, int componentCount){
        super();
        this.bitmap = owningBitmap;
        this.colorProfile = profile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    public void toStream(ObjectEntry entry, PdfDocumentWriter context){
        try {

            // The stream body is the profile's raw bytes, so colorProfile must be non-null by now;
            // otherwise a NullPointerException escapes, since only IOException is caught below.
            PdfStream iccProfile = new PdfStream(colorProfile.getProfileBytes());

            try {
                iccProfile.getEntries().put("", new PdfNumber(componentCount));
                iccProfile.getEntries().put(strings[2], alternate);

                // The dictionary is filled before the begin marker, and the same hasReference test
                // guards the end marker, so begin and end are always written as a pair.
                if (context.hasReference(this) == true)
                    writeReferenceDefinitionBegin(this, entry, context);
            } catch (IOException e) {
            throw e;
        }

            try {
                context.getWriter().println("");

                context.getWriter().indent();
                writeName(strings[1], entry, context);

                // The name goes out first and then the profile stream, so readers see the name
                // followed by the stream.
                writeReferencedObject(iccProfile, entry, context);
                context.getWriter().printlnExdent("");

                if (context.hasReference(this) == true)
                    writeReferenceDefinitionEnd(this, entry, context);
            } catch (IOException e) {
                throw e;
        }
        } catch (IOException e) {
            // Failures from both blocks end here, so callers only ever see PdfException with the
            // prefix joined to the cause's message.
            throw new PdfException(strings[0] + e.getMessage());
        }
    }

    public final ColorSpaceObject getAlternate(){
        return this.alternate;
    }

    public final ColorProfile getColorProfile(){
        return this.colorProfile;
    }

    // Removes the XOR masking from a message literal.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };
}
