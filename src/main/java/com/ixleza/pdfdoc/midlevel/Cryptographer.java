/*
 * Derives a per-object key from the document key, the object number and the generation, which
 * subclasses then use to encrypt and decrypt that object's data. The key is the MD5 of the
 * document key followed by the object's low-order bytes, plus four fixed bytes when AES is used,
 * cut to the document key length plus five, with 16 bytes at most.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts and decrypts the strings and streams of one object with a key made from the document key, the object
 * number and the generation (standard security handler, algorithm 1).
 */
@AtalaInternal
public abstract class Cryptographer {
    protected final byte[] objectKey;

    protected Cryptographer(byte[] documentKey, int objectNumber, int generation, boolean aes) {
        // Five bytes hold the object and generation numbers; AES adds four more.
        byte[] input = new byte[documentKey.length + (aes ? 9 : 5)];
        System.arraycopy(documentKey, 0, input, 0, documentKey.length);
        int n = documentKey.length;
        // The numbers are stored low byte first: three bytes of the object number and two of the
        // generation. Object 300 with generation 0 gives 0x2C 0x01 0x00 0x00 0x00.
        input[n] = (byte) objectNumber;
        input[n + 1] = (byte) (objectNumber >> 8);
        input[n + 2] = (byte) (objectNumber >> 16);
        input[n + 3] = (byte) generation;
        input[n + 4] = (byte) (generation >> 8);
        if (aes) {
            input[n + 5] = 0x73;
            input[n + 6] = 0x41;
            input[n + 7] = 0x6C;
            input[n + 8] = 0x54;
        }
        byte[] hash = md5Hash(input);
        // A 5-byte document key gives a 10-byte object key, and a 16-byte key gives 16 bytes, the
        // full MD5 length.
        objectKey = new byte[Math.min(documentKey.length + 5, 16)];
        System.arraycopy(hash, 0, objectKey, 0, objectKey.length);
    }

    public abstract byte[] encrypt(byte[] data);

    public abstract byte[] decrypt(byte[] data);

    public static byte[] md5Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        }
        catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so a missing algorithm is treated as a broken
            // runtime.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] md5Hash(List<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return md5Hash(bytes);
    }
}
