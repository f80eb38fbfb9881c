/*
 * Builds a product identity from a two-entry string table that is filled once, when the class
 * loads, by XOR-ing each character with a mask that repeats every five characters. The constructor
 * is package-private, and JoltPdfEncoderProduct.getIdentity is where instances get created.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

public class JoltPdfEncoderIdentity extends Identity {
    /**
     * Set only by the static initializer; entry 1 is passed as the first superclass argument and
     * entry 0 as the second.
     */
    private static final String[] strings;

    JoltPdfEncoderIdentity() {
        super(strings[1], strings[0], new int[]{});
    }

    // Decodes the obfuscated string table with a repeating five-value XOR mask.
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int stringID = 0; stringID < encoded.length; stringID++) {
            char[] arr = encoded[stringID].toCharArray();
            for (int i = 0; i < arr.length; i++) {
                int mask;
                // The mask depends only on the character's position: position 7 gives 7 % 5 = 2,
                // so mask 29, and position 10 starts the cycle again with mask 99.
                switch (i % 5) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                arr[i] = (char) (arr[i] ^ mask);
            }
            // intern returns the canonical pooled instance for equal text.
            decoded[stringID] = new String(arr).intern();
        }
        strings = decoded;
    }
}
