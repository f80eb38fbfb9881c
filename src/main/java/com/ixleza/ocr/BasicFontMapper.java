/*
 * Maps requested font names and generic family kinds to FontFamily objects, and falls back to
 * fixed family names when a name cannot be resolved. mapToFontFamily(String) stores each result,
 * fallbacks included, in a Hashtable keyed by the requested name. mapToFontName uses that same
 * table to skip its probe, which builds and disposes a temporary family. The three generic
 * families are built once in the constructor and returned by reference, and remapStyle forces an
 * italic-only style set for one family name.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

 public class BasicFontMapper
	 implements FontMapper
 {

	 /**
	  * The generic families are built eagerly, so any exception from the FontFamily constructor
	  * leaves this constructor instead of surfacing at lookup time.
	  */
	 public  BasicFontMapper()
     {
         monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
         serifFamily = new FontFamily(GenericFontFamilies.SERIF);
         sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
     }

	 @Override
	 public  String mapToFontName(String fontName)
     {
         String mappedName = fontName;

         // Any name already stored by mapToFontFamily is returned unchanged, without probing.
         if (!familyCache.containsKey(fontName))
         {
             try
             {
                 // The family is built only to test whether the name resolves, then disposed right
                 // away; any exception replaces the result with the fixed name in strings[0].
                 FontFamily family = new FontFamily(fontName);
                 family.dispose();
             }
             catch (Exception ex)
             {
                 mappedName = strings[0];
             }
         }

         return mappedName;
     }

	 @Override
	 public  FontFamily mapToFontFamily(String fontName)
     {
         FontFamily family;

         // A hit returns the same FontFamily instance on every call, so all callers asking for
         // this name share one object.
         if (familyCache.containsKey(fontName))
         {
             family = familyCache.get(fontName);
         }
         else
         {
             try
             {
                 family = new FontFamily(fontName);
             }
             catch (Exception e)
             {
                 // An unresolvable name maps to the family named by strings[1]; if that
                 // construction also throws, the exception leaves this method and nothing is
                 // stored.
                 family = new FontFamily(strings[1]);
             }

             // The fallback is stored under the requested name, so later calls with the same
             // unresolvable name skip the failing constructor.
             familyCache.put(fontName, family);
         }

         return family;
     }

	 @Override
	 public  FontFamily mapToFontFamily(GenericFontFamilies fontFamilies)
     {
         FontFamily family = null;

         // Any value other than MONOSPACE or SERIF, including null, gets the sans-serif family.
         if (fontFamilies == GenericFontFamilies.MONOSPACE)
         {
             family = monospaceFamily;
         }
         else if (fontFamilies == GenericFontFamilies.SERIF)
         {
             family = serifFamily;
         }
         else
         {
             family = sansSerifFamily;
         }

         return family;
     }

	 @Override
	 public  EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> styles)
     {
    	 EnumSet<FontStyle> returningStyles = styles;
         // For the family named strings[2], a style set without ITALIC is replaced by a set
         // holding only ITALIC, so {BOLD} becomes {ITALIC}; for any other family, or a set that
         // already has ITALIC, the caller's set object is returned as passed.
         if ((fontFamily.getName().equals(strings[2])) && (!styles.contains(FontStyle.ITALIC)))
         {
        	 returningStyles = EnumSet.of(FontStyle.ITALIC);
         }
         return returningStyles;
     }

     /**
      * Keyed by the requested name, not the resolved one; entries are never removed.
      */
     private Hashtable<String,FontFamily> familyCache = new Hashtable<String, FontFamily>();
     private FontFamily monospaceFamily;
     private FontFamily serifFamily;
     private FontFamily sansSerifFamily;

     private static final String[] strings;

     // Decodes the string table; each character is XORed with a five-value key.
     static
     {
         String[] encoded = {"", "", ""};
         char[] key = {90, 124, 89, 62, 49};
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
