package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

/**
 * Identifies the JoltOcr SDK
 */
public class JoltOcrIdentity extends Identity {
    // The identity strings
    private static final String[] identityStrings = {
      decode(""),
      decode("")
    };

    // Each character is XOR-ed with a repeating five value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int[] key = {113, 33, 35, 85, 65};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
    
    /**
     * Default Constructor: default string and value constructor of the base class to 
     * set the private identity fields.
     */
    JoltOcrIdentity() {
        super(identityStrings[0], identityStrings[1], new int[] {});
    }
}
