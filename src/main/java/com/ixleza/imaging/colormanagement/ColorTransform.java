/*
 * Base for converters between two color profiles. The constructor stores both profiles and rejects
 * a null for either one. Subclasses supply the conversion of an image into a target pixel format.
 */
package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

public abstract class ColorTransform
{
	protected ColorProfile _sourceProfile;

	protected ColorProfile _destProfile;

	public ColorTransform(ColorProfile sourceProfile, ColorProfile destProfile)
	{
		// The source profile is checked first, and each side throws with its own message, so a
		// caller passing two nulls sees the source error.
		if (sourceProfile == null)
    		throw new IllegalArgumentException(strings[1]);
		if (destProfile == null)
    		throw new IllegalArgumentException(strings[0]);
		_sourceProfile = sourceProfile;
		_destProfile = destProfile;
	}

   /**
    * Subclasses use the stored profiles to produce an image in targetFormat.
    */
   public abstract AtalaImage convertColorSpace(AtalaImage image, PixelFormat targetFormat);

   // Reverses the XOR masking applied to the string constants of this class
   private static String decode(String masked)
   {
       char[] chars = masked.toCharArray();
       for (int i = 0; i < chars.length; i++)
       {
           int key;
           switch (i % 5)
           {
               case 0: key = 93; break;
               case 1: key = 36; break;
               case 2: key = 62; break;
               case 3: key = 69; break;
               default: key = 31; break;
           }
           chars[i] = (char)(chars[i] ^ key);
       }
       return new String(chars).intern();
   }

   /**
    * Index 1 is the message for a null source profile; index 0 is the message for a null
    * destination.
    */
   private static final String[] strings = { decode(""), decode("") };
}
