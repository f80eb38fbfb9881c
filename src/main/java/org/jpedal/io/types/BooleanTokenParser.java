/*
 * Reads one PDF boolean token from a raw byte buffer and stores it in a form dictionary under the
 * given key reference. The caller passes the index just before the token. The method skips
 * separators, finds where the token ends, checks whether it begins with "true" or "false", and
 * returns the index of the token's last byte so the caller can resume scanning after it.
 */
package org.jpedal.io.types;

import org.jpedal.objects.raw.FormDictionary;

public class BooleanTokenParser {

    private static final String errorPrefix;

    //the message prefix is stored XOR-encoded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    public static int parseBooleanToken(FormDictionary dictionary, int ptr, byte[] data, int curKeyRef) {

        //allow for white space
        while (true) {

            // Because of the pre-increment, the byte at the incoming ptr is never examined.
            // Leading LF, CR, space and '/' bytes are skipped.
            if ((data[++ptr] != '\n' && data[ptr] != 13 && data[ptr] != 32 && data[ptr] != '/')) {
                break;
            }
        }

        int key = ptr;

        //find end of token
        while (true) {

            // The token ends at whitespace, '/', '<' or '>'. For example, in "true>>" the scan
            // stops at the first '>'.
            if (data[ptr] == '\n' || data[ptr] == 13 || data[ptr] == 32 || data[ptr] == '/' ||
                    data[ptr] == '<' || data[ptr] == '>') {
                break;
            } else {
                ptr++;
            }
        }

        // Steps back so the result is the token's last byte. For " true/" starting at 0, key is 1,
        // the scan stops at 5, and 4 is returned.
        ptr--;

        // Only the first four or five bytes are compared, so a longer token that starts with
        // "true" still sets true.
        if (data[key] == 't' && data[key + 1] == 'r' && data[key + 2] == 'u' && data[key + 3] == 'e') {
            dictionary.setBoolean(curKeyRef, true);

        } else if (data[key] == 'f' && data[key + 1] == 'a' && data[key + 2] == 'l' && data[key + 3] == 's' &&
                data[key + 4] == 'e') {
            dictionary.setBoolean(curKeyRef, false);
        } else {
            // Any other token aborts parsing with an unchecked exception that carries the key
            // reference.
            throw new RuntimeException(errorPrefix + curKeyRef);
        }

        return ptr;
    }
}
