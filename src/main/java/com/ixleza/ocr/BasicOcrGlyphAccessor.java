/*
 * Holds one recognized text unit (a char or a string) with its requested font name, style set,
 * size, colour and confidence, plus bounds, baseline and glyph, which are filled in later through
 * setters. Font queries are resolved on demand: the stored name goes through a FontMapper to a
 * FontFamily, the styles are remapped for that family, and a FontBuilder makes the Font. Every
 * constructor ends in initialize, which copies the style set so later changes to the caller's
 * EnumSet do not show up here. Constructors without a colour use black, and those without a
 * confidence use 1.0.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

 public class BasicOcrGlyphAccessor
	 implements OcrGlyphAccessor
 {
	 public  BasicOcrGlyphAccessor(char t, String fontName, EnumSet<FontStyle> styles, float fontSize)
     {
         initializeFromChar(t, fontName, styles, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
     }

	 public  BasicOcrGlyphAccessor(char t, String fontName, EnumSet<FontStyle> styles, float fontSize, Color color)
     {
        initializeFromChar(t, fontName, styles, fontSize, color, 1.0);
     }

	 /**
	  * The char becomes a one-character string, so 'A' is stored as "A", and getText and getChar
	  * both read that one field.
	  */
	 public  BasicOcrGlyphAccessor(char t, String fontName, EnumSet<FontStyle> styles, float fontSize, Color color, double  confidence)
     {
         initialize(t + "", fontName, styles, fontSize, color, confidence);
     }

	 public  BasicOcrGlyphAccessor(String t, String fontName, EnumSet<FontStyle> styles, float fontSize)
     {
        initialize(t, fontName, styles, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
     }

	 public  BasicOcrGlyphAccessor(String t, String fontName, EnumSet<FontStyle> styles, float fontSize, Color color)
     {
         initialize(t, fontName, styles, fontSize, color, 1.0);
     }

	 public  BasicOcrGlyphAccessor(String t, String fontName, EnumSet<FontStyle> styles, float fontSize, Color color, double  confidence)
     {
         initialize(t, fontName, styles, fontSize, color, confidence);
     }

     private void initializeFromChar(char t, String fontName, EnumSet<FontStyle> styles, float fontSize, Color color, double confidence)
     {
         initialize(t + "", fontName, styles, fontSize, color, 1.0);
     }

     private void initialize(String t, String fontName, EnumSet<FontStyle> styles, float fontSize, Color color, double confidence)
     {
         text = t;
         this.fontName = fontName;
         // EnumSet.copyOf accepts an empty set, but a null styles argument throws
         // NullPointerException here, during construction.
         this.fontStyles = EnumSet.copyOf(styles);
         this.fontSize = fontSize;
         this.color = color;
         this.confidence = confidence;
     }

	 @Override
	 public final Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException
     {
         // Both collaborators are checked before any lookup, the mapper first, so a null argument
         // fails with IllegalArgumentException and not with a NullPointerException deeper in.
         if (fontMapper == null)
         {
             throw new IllegalArgumentException(strings[1]);
         }
         

         if (fontBuilder == null)
         {
             throw new IllegalArgumentException(strings[0]);
         }
         

         // The family is resolved first because remapStyle takes it as input; the remapped set is
         // passed straight to the builder and never stored, so fontStyles keeps what the
         // constructor received.
         FontFamily fontFamily = getFontFamily(fontMapper);
         return fontBuilder.buildFont(fontFamily, fontSize, fontMapper.remapStyle(fontFamily,fontStyles));
     }

	 @Override
	 public final String getFontName(FontMapper fontMapper)
     {
         if (fontMapper == null)
         {
             throw new IllegalArgumentException(strings[4]);
         }

         // With BasicFontMapper, a name that has not been stored and cannot be resolved comes back
         // as that mapper's fallback name.
         return fontMapper.mapToFontName(fontName);
     }

	 @Override
	 public final FontFamily getFontFamily(FontMapper fontMapper)
     {
         if (fontMapper == null)
         {
             throw new IllegalArgumentException(strings[3]);
         }

         // Each call asks the mapper again; a mapper that stores results, such as BasicFontMapper,
         // hands back the same FontFamily on repeated calls.
         return fontMapper.mapToFontFamily(fontName);
     }

	 @Override
	 public final EnumSet<FontStyle> getFontStyle(FontMapper fontMapper)
     {
         if (fontMapper == null)
         {
             throw new IllegalArgumentException(strings[2]);
         }

         // Applies the same remapping as getFont, so the styles reported here match those the
         // built font was requested with.
         return fontMapper.remapStyle(getFontFamily(fontMapper),fontStyles);
     }

	 @Override
	 public final  float getFontSize(Dpi dpi)
     {
         return fontSize;
     }

	 @Override
	 public final OcrGlyph getGlyph()
     {
         return glyph;
     }

	 @Override
	 public final void setGlyph(OcrGlyph value)
     {
         glyph = value;
     }

	 @Override
	 public final Rectangle getBounds()
     {
         return bounds;
     }

	 @Override
	 public final void setBounds(Rectangle value)
     {
         bounds = value;
     }

	 @Override
	 public final int getBaseline()
     {
         return baseline;
     }

	 @Override
	 public final void setBaseline(int baseline)
     {
         this.baseline = baseline;
     }

	 @Override
	 public final String getText()
     {
         return text;
     }

	 @Override
	 public final char getChar()
     {
         // Reads only the first character; an empty text string makes charAt throw
         // StringIndexOutOfBoundsException.
         return text.charAt(0);
     }

	 @Override
	 public final boolean isSingleton()
     {
         return true;
     }

	 @Override
	 public final double getConfidence()
     {
         return confidence;
     }

	 @Override
	 public final Color getColor()
     {
         return color;
     }

	 @Override
	 public final void setColor(Color value)
     {
         color = value;
     }

     /**
      * Bounds, baseline and glyph are set only through their setters; until then they read as
      * null, 0 and null.
      */
     private Rectangle bounds;
     private int baseline;
     private OcrGlyph glyph;
     private String text;
     private String fontName;
     private EnumSet<FontStyle> fontStyles;
     private float fontSize;
     /**
      * Every constructor overwrites this initial value through initialize.
      */
     private double confidence = 1.0;
     private Color color;

     private static final String[] strings;

     // Decodes the string table; each character is XORed with a five-value key.
     static
     {
         String[] encoded = {"", "", "", "", ""};
         char[] key = {86, 71, 94, 86, 59};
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
