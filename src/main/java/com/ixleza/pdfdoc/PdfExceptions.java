package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfExceptions {
    private static final String[] strings = new String[3];

    static {
        // String table, stored XOR-masked with a five-value key
        String[] masked = new String[] { "", "", "" };
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            strings[i] = new String(chars).intern();
        }
    }

    /**
     * Throws a PdfException built from the given text and the message of the cause
     * @param key - Text placed in the exception message
     * @param cause - The throwable for the initial error
     * @throws PdfException
     */
    public static void exception(String key, IOException cause) {
        throw new PdfException(strings[2] + key + strings[1] +
                cause.getMessage());
    }

    /**
     * Throws a PdfException built from the default text and the message of the cause
     * @param cause - The throwable for the initial error
     * @throws PdfException
     */
    public static void exception(IOException cause) {
        exception(strings[0], cause);
    }
}
