/*
 * Writes an ICC colour profile as a PDF stream object. The profile's raw bytes become the stream
 * data, and the stream dictionary gets the component count and the alternate colour space as extra
 * entries. toStream emits a name followed by that stream, and wraps both in a reference definition
 * when the writer holds a reference to this object. The owning image, profile, alternate space and
 * count are set by the constructor and read back through the getters.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.IntegerObject;
import com.ixleza.pdfdoc.midlevel.PdfWritableObject;
import com.ixleza.pdfdoc.midlevel.ObjectEntry;
import com.ixleza.pdfdoc.midlevel.PdfStreamDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

class IccProfileStream extends PdfWritableObject {
    final PdfImage image;
    ColorProfile colorProfile;
    OutputColorspace alternate;
    /**
     * Number of colour components the profile describes; it is written into the stream dictionary
     * as an integer entry.
     */
    int numComponents;

    public IccProfileStream(PdfImage owningImage, ColorProfile profile, OutputColorspace alternate, int componentCount) {
        super();
        image = owningImage;
        colorProfile = profile;
        this.alternate = alternate;
        numComponents = componentCount;
    }

    public void toStream(ObjectEntry streamContext, PdfDocumentWriter writer) {
        try {
            // The whole profile is read through an in-memory stream. An IOException from building
            // or writing the stream is rethrown below as a PdfException, with the original message
            // after the strings[0] prefix.
            ByteArrayImageInputStream inStream = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfStreamDictionary stream = new PdfStreamDictionary(inStream);
            stream.getExtraEntries().put("", new IntegerObject(numComponents));
            stream.getExtraEntries().put(strings[2], alternate);

            // Begin and end are guarded by the same hasReference check, so the definition wrapper
            // opens and closes in matching pairs as long as the writer's answer does not change in
            // between.
            if (writer.hasReference(this))
                writeReferenceDefinitionBegin(this, streamContext, writer);

            writer.getWriter().println("");
            // The indent raised here is dropped again by printlnExdent after the stream, so later
            // output keeps its level.
            writer.getWriter().indent();
            writeName(strings[1], streamContext, writer);
            writeReferencedObject(stream, streamContext, writer);
            writer.getWriter().printlnExdent("");

            if (writer.hasReference(this))
                writeReferenceDefinitionEnd(this, streamContext, writer);
        } catch (IOException e)
        {
            throw new PdfException(strings[0] + e.getMessage());
        }
    }

    public final OutputColorspace getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }

   private static final String[] strings;

   // Decodes the string table; each character is XOR-ed with a five-character key.
   static
   {
      String[] encoded = {"", "", ""};
      String[] s = new String[encoded.length];
      for (int j = 0; j < encoded.length; j++)
      {
         char[] currentChars = encoded[j].toCharArray();
         int i = 0;
         while (i < currentChars.length)
         {
            char ch = currentChars[i];
            switch (i % 5)
            {
               default:
                  ch ^= 'Z';
                  break;
               case 0:
                  ch ^= 't';
                  break;
               case 1:
                  ch ^= '0';
                  break;
               case 2:
                  ch ^= 'X';
                  break;
               case 3:
                  ch ^= 28;
                  break;
            }
            currentChars[i++] = ch;
         }
         s[j] = new String(currentChars).intern();
      }
      strings = s;
   }
}
