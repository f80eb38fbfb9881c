/*
 * Runs the RC4 stream cipher: setKey copies the key, and process builds the permutation from it
 * and XORs the data with the keystream.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 stream cipher; each process call starts from the key.
 */
@AtalaInternal
public class RC4Engine {
    private byte[] key;

    public RC4Engine(byte[] key) {
        this(key, key.length);
    }

    public RC4Engine(byte[] key, int length) {
        setKey(key, length);
    }

    public final void setKey(byte[] key, int length) {
        // Only the first length bytes are kept, and Arrays.copyOf pads with zeros when length
        // exceeds the array.
        this.key = java.util.Arrays.copyOf(key, length);
    }

    public byte[] process(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling: the permutation is shuffled with the key bytes, repeating the key
        // cyclically.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Each step swaps two entries, then XORs the data byte with the entry their sum selects.
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
