/*
 * Builds the identity that license checks use: the constructor passes two entries of a static
 * string table, filled once when the class loads, and an empty int array to Identity.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity extends Identity {

    /**
     * Class initialization finishes before this runs, so strings is filled by then.
     */
    JoltTesseractIdentity() {
        super(strings[0], strings[1], new int[]{});
    }
    
    private static final String[] strings;
    // Decodes the obfuscated string table.
    static
    {
      String[] strs = new String[2];
      String[] encoded = { "", "" };
      for (int si = 0; si < strs.length; si++)
      {
        char[] cs = encoded[si].toCharArray();
        for (int i = 0; i < cs.length; i++)
        {
          int j;
          switch (i % 5)
          {
          case 0: 
            j = 12;
            break;
          case 1: 
            j = 78;
            break;
          case 2: 
            j = 127;
            break;
          case 3: 
            j = 25;
            break;
          default: 
            j = 96;
          }
          // Each char's XOR key depends on its position modulo 5, so the five keys repeat every
          // five characters.
          cs[i] = ((char)(cs[i] ^ j));
        }
        strs[si] = new String(cs).intern();
      }
      strings = strs;
   }
}
