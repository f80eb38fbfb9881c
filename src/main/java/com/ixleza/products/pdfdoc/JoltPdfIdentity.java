/*
 * Builds the identity object for this product: a static initializer transforms a string table once
 * at class load, and the package-private constructor hands two of those strings and an empty int
 * array to the Identity superclass.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

/**
 * Contains the identity of the JoltPdf product.
 */
public class JoltPdfIdentity extends Identity 
{
    // Decoded identity strings
    private static final String[] strings;

    static {
        String[] original = new String[2];
        original[0] = "";
        original[1] = "";

        String[] newStr = new String[original.length];
        for (int s = 0, n = original.length; s < n; ++s) {
            String str = original[s];
            char[] cs = str.toCharArray();
            for (int j = 0, o = cs.length; j < o; j++) {
                // Each character is XORed with one of five constants chosen by its index modulo 5,
                // so index 7 uses the third constant.
                cs[j] = (char) (cs[j] ^ (j % 5 == 0 ? 21 : j % 5 == 1 ? 80 : j % 5 == 2 ? 15 : j % 5 == 3 ? 40 : 82));
            }
            str = new String(cs);
            newStr[s] = str.intern();
        }
        strings = newStr;
    }
    
    JoltPdfIdentity()
    {
        // The second table entry is passed first, ahead of the first entry.
        super(strings[1], strings[0], new int[]{});
    }
}
