/*
 * Writes a palette-based colour space to a PDF as an array: a leading name, the base colour space,
 * the highest palette index, and a lookup table holding one entry per palette colour. When an ICC
 * profile stream is attached, the base is a reference to that stream and each entry has as many
 * bytes as the profile's colour space has components. Without one, the base is written as a name
 * and each entry is three RGB bytes. setIccProfile must be called before toStream for the profile
 * to affect either the base or the table layout.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfStringUtil;
import com.ixleza.pdfdoc.midlevel.FieldDictionary;
import com.ixleza.pdfdoc.midlevel.PdfWritableObject;
import com.ixleza.pdfdoc.midlevel.ObjectEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

class IndexedColorSpace extends PdfWritableObject {
    final PdfImage image;
    Palette palette;
    /**
     * Optional. When it is null, toStream writes a named base space and buildPaletteBytes falls
     * back to three components per entry.
     */
    IccProfileStream iccProfile;

    public IndexedColorSpace(PdfImage owningImage, Palette palette) {
        super();
        image = owningImage;
        this.palette = palette;
    }

    public void toStream(ObjectEntry streamContext, PdfDocumentWriter writer)
    {
      try
      {
         if (writer.hasReference(this))
         {
            writeReferenceDefinitionBegin(this, streamContext, writer);
         }
         writer.getWriter().println("");
         writer.getWriter().indent();
         writeName(strings[6], streamContext, writer);
         writer.getWriter().println();
         // The profile stream is written through writeReferencedObject and becomes the base colour
         // space element of the array.
         if (iccProfile != null)
         {
            writeReferencedObject(iccProfile, streamContext, writer);
         }
         else
         {
            // Without a profile stream, the base is written as the name held in strings[2].
            String colorSpaceName = strings[2];
            if (iccProfile != null && iccProfile.getColorProfile() != null)
            {
               ColorSpace colorspace = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
               switch (colorspace)
               {
                  case GRAY:
                     colorSpaceName = strings[7];
                     break;
                  case RGB:
                     colorSpaceName = strings[4];
                     break;
                  case CMYK:
                     colorSpaceName = strings[3];
                     break;
                  default:
                     throw new IllegalArgumentException(strings[8] + colorspace.toColorSpaceString());
               }
            }
            writeName(colorSpaceName, streamContext, writer);
         }
         writer.getWriter().println();
         // This is the highest valid index, one less than the colour count. A 256-colour palette
         // writes 255, and an empty palette writes -1 followed by an empty table.
         intWriter(palette.getColors() - 1, streamContext, writer, new FieldDictionary());
         writer.getWriter().println();
         writeColorTable(streamContext, writer);
         writer.getWriter().printlnExdent("");
         if (writer.hasReference(this))
         {
            writeReferenceDefinitionEnd(this, streamContext, writer);
         }
      }
      catch (IOException ex)
      {
         throw new PdfException(strings[5] + ex.getMessage());
      }
    }

    private void writeColorTable(ObjectEntry streamContext, PdfDocumentWriter writer) {
        // The packed entries are wrapped in a PdfStringUtil and written as the last element of the
        // array.
        byte[] colortable = buildPaletteBytes();
        PdfStringUtil hexString = new PdfStringUtil();
        hexString.setData(colortable);
        hexString.toStream(streamContext, writer);
    }

    /**
     * Packs every palette colour into consecutive fixed-width entries, using the component count
     * implied by the attached profile. For a 16-colour palette without a profile that is 16 × 3 =
     * 48 bytes, with entry i starting at byte i × 3.
     */
    private byte[] buildPaletteBytes() {
        ColorProfile profile = null;
        if (iccProfile != null)
            profile = iccProfile.getColorProfile();
        int componentCount = getComponentCount(profile);
        byte[] paletteBytes = new byte[palette.getColors() * componentCount];
        byte[] entryBytes;
        for(int i = 0; i<palette.getColors(); i++)
        {
           Color color = palette.getEntry(i);
           switch (componentCount)
           {
              case 1:{
                 byte[] b = new byte[1];
                 // Gray entries store the index of the closest colour in a grayscale palette, cast
                 // to a single byte.
                 b[0] = (byte)(new Palette(PaletteType.GRAYSCALE)).getClosestPaletteIndex(color);
                 entryBytes = b;
                 break;
              }
              case 3:{
                 byte[] b3 = new byte[3];
                 // The byte casts keep the low eight bits, so channel values from 0 to 255 keep
                 // the same bit pattern.
                 b3[0] = (byte)color.getR();
                 b3[1] = (byte)color.getG();
                 b3[2] = (byte)color.getB();
                 entryBytes = b3;
                 break;
              }
              case 4:{
                 // CMYK entries are converted from the palette colour and stored as four bytes in
                 // C, M, Y, K order.
                 CmykColor cmyk = new CmykColor(color);
                 byte[] b4 = new byte[4];
                 b4[0] = (byte)cmyk.getC();
                 b4[1] = (byte)cmyk.getM();
                 b4[2] = (byte)cmyk.getY();
                 b4[3] = (byte)cmyk.getK();
                 entryBytes = b4;
                 break;
              }
              default:{
                 // This branch is not reachable through getComponentCount, which returns only 1, 3
                 // or 4 or throws.
                 throw new IllegalArgumentException(strings[1]);
              }
           }
           System.arraycopy(entryBytes, 0, paletteBytes, i * componentCount, entryBytes.length);
        }
        return paletteBytes;
    }

    /**
     * Maps the profile's colour space to bytes per palette entry: no profile gives 3, GRAY gives
     * 1, RGB gives 3 and CMYK gives 4. Any other space throws, with its name appended to
     * strings[0].
     */
    private int getComponentCount(ColorProfile colorProfile) {
        if (colorProfile == null)
            return 3;
        ColorSpace colorspace = colorProfile.getProfileInfo().getColorSpace();
        switch (colorspace) {
            case GRAY:
                return 1;
            case RGB:
                return 3;
            case CMYK:
                return 4;
        }
        throw new IllegalArgumentException(strings[0] + colorProfile.getProfileInfo().getColorSpace().toColorSpaceString());
    }

    public final IccProfileStream getIccProfile() {
        return iccProfile;
    }

    public final void setIccProfile(IccProfileStream value) {
        iccProfile = value;
    }

   private static final String[] strings;

   // Decodes the string table; each character is XOR-ed with a five-character key.
   static
   {
      String[] encoded = {"", "", "", "", "", "", "", "", ""};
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
                  ch ^= '^';
                  break;
               case 0:
                  ch ^= 13;
                  break;
               case 1:
                  ch ^= '\'';
                  break;
               case 2:
                  ch ^= 'S';
                  break;
               case 3:
                  ch ^= '&';
                  break;
            }
            currentChars[i++] = ch;
         }
         s[j] = new String(currentChars).intern();
      }
      strings = s;
   }
}
