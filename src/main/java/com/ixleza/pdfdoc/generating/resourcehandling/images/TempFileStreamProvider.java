/*
 * Builds a new temp-file-backed StoredStream on every makeStream call, passing itself as the
 * owning provider. When creating the temporary file fails, the IOException goes to
 * PdfExceptions.exception together with the message text.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfExceptions;

import java.io.IOException;

/**
 * A StoredStreamProvider class that provides temporary file streams.
 */
public class TempFileStreamProvider implements StoredStreamProvider {

	@Override
	public StoredStream makeStream() {
		try {
			return new TempFileStream(this);
		} catch (IOException e) {
			PdfExceptions.exception(messages, e);
		}
		return null;
	}

    private static final String messages = decode("");

    /**
     * Same per-character XOR scheme as the stream classes, with this class's own five keys
     * repeating by index modulo 5.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
