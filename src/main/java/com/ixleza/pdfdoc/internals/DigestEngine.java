/*
 * Wraps a JCA MessageDigest so that callers feed it byte ranges and then read the hash; only code
 * in this package can construct one.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;

/**
 * A message digest being computed.
 */
@AtalaInternal
public class DigestEngine {
    private final MessageDigest digest;

    DigestEngine(MessageDigest digest) {
        this.digest = digest;
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    /**
     * MessageDigest.digest resets the digest, so the engine can be fed again afterwards for a new
     * hash.
     */
    public byte[] digest() {
        return digest.digest();
    }
}
