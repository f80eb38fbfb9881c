/*
 * Builds fonts on request and memoizes them in a per-instance list, so a repeat request for the
 * same family, size and style set returns the Font object made earlier. buildFont scans that list
 * first; on a miss it asks the default FontFinder for a font file, constructs a new Font and
 * appends it. clear empties the list, and getFonts copies it into an array.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

 public class BasicFontBuilder 
	 implements FontBuilder
 {


	 @Override
	 public  Font buildFont(FontFamily fontFamily, float fontSize, EnumSet<FontStyle> styles) throws OcrException
     {
         // A hit needs all three to match, and the float size must be exactly equal, so a 12.0f
         // font and a 12.5f font are kept as separate entries.
         for (Font font : fontCache)
         {

             boolean sameFamily = font.getFontFamily().equals(fontFamily);
             boolean sameSize = font.getSize() == fontSize;
             boolean sameStyle = font.getStyle().equals(styles);
             if (sameFamily && sameSize && sameStyle)
             {
                 return font;
             }
         }

         Font ixlezaFont = null;
         try
         {
             // Non-positive sizes are clamped before building, so a request for 0 or -3 builds a
             // 1-point font.
             if (fontSize <= 0)
             {
                 fontSize = 1.0f;
             }

             // A null file name means no font file matches this family and style combination, and
             // it is reported as an OcrException instead of being passed to the Font constructor.
             String fileName = FontFinder.getDefaultFontFinder().findFont(fontFamily, styles);

             if (fileName == null)
             {
                 throw new OcrException(strings[0] + fontFamily.getName() + " " + styles.toString());
             }

             ixlezaFont = new Font(fontFamily, fontSize, styles, fileName);
         }
         catch (IllegalArgumentException ex)
         {
             // An IllegalArgumentException raised while finding or constructing the font becomes
             // an OcrException naming the family, size and styles; if the size was clamped, the
             // clamped value appears in the message.
             throw new OcrException(strings[3]
                 + fontFamily.toString()
                 + strings[1]
                 + fontSize
                 + strings[2]
                 + styles.toString());
         }

         // Only fonts that were built successfully get here, because every failure above throws
         // first.
         fontCache.add(ixlezaFont);
         return ixlezaFont;
     }

     @Override
     public  void clear()
     {
         fontCache.clear();
     }

	 public final Font[] getFonts()
     {
         // Each call returns a new array, so changing the array does not change the list, although
         // the Font objects in it are the ones the list holds.
         return fontCache.toArray(new Font[fontCache.size()]);
     }

     /**
      * Shared by buildFont, clear and getFonts; entries are only appended or cleared all at once,
      * never removed one by one.
      */
     private ArrayList<Font> fontCache = new ArrayList<Font>();

     private static final String[] strings;

     // Decodes the string table; each character is XORed with a five-value key.
     static
     {
         String[] encoded = {"", "", "", ""};
         char[] key = {103, 48, 79, 29, 41};
         String[] decoded = new String[encoded.length];
         for (int n = 0; n < encoded.length; n++)
         {
             char[] chars = encoded[n].toCharArray();
             int i = 0;
             while (i < chars.length)
             {
                 chars[i] = (char) (chars[i] ^ key[i % 5]);
                 i++;
             }
             decoded[n] = new String(chars).intern();
         }
         strings = decoded;
     }

 }
