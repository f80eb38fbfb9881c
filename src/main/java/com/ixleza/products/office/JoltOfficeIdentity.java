/*
 * Builds the licensing identity for this product by passing two strings, unmasked in the static
 * initializer, and an empty integer array to the Identity superclass.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

/**
 * Defines the licensing identity of this product.
 */
public class JoltOfficeIdentity extends Identity
{
    JoltOfficeIdentity()
    {
        // strings[1] becomes the first superclass argument and strings[0] the second, so the array
        // index order decides which value lands where.
        super(strings[1], strings[0], new int[]{ });
    }
    
/**
 * The static block finishes before any instance can be built, so this array is already filled when
 * the constructor reads it.
 */
private static final String[] strings;
    static {
        String[] decoded = new String[2];
        String[] encoded = { "", "" };

        // Each string is masked with a repeating five-value XOR key.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key repeats every five characters, so position 7 uses key 127 because 7 % 5
                // = 2.
                switch (position % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 4;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        
        strings = decoded;
    }
}
