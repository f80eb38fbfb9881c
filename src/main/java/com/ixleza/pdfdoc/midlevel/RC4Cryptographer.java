/*
 * Encrypts and decrypts one object's data with RC4, using the objectKey that Cryptographer builds
 * from the document key, object number and generation.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * RC4 encryption of one object's content.
 */
@AtalaInternal
public class RC4Cryptographer extends Cryptographer {
    public RC4Cryptographer(byte[] documentKey, int objectNumber, int generation) {
        super(documentKey, objectNumber, generation, false);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return new RC4Engine(objectKey).process(data);
    }

    /**
     * RC4 XORs the data with a keystream, so decryption is the same operation as encryption.
     */
    @Override
    public byte[] decrypt(byte[] data) {
        return new RC4Engine(objectKey).process(data);
    }
}
