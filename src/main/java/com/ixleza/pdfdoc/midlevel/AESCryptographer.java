/*
 * Encrypts and decrypts one object's strings or streams with AES in CBC mode. The key comes from
 * Cryptographer's derivation with the AES flag set. Encryption puts a fresh random IV in front of
 * the ciphertext, and decryption takes the IV back off the first 16 bytes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS#5 padding for one object's content; the 16-byte IV leads the encrypted data.
 */
@AtalaInternal
public class AESCryptographer extends Cryptographer {
    public AESCryptographer(byte[] documentKey, int objectNumber, int generation) {
        // Passing true makes the key derivation append its four extra AES bytes before hashing.
        super(documentKey, objectNumber, generation, true);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        byte[] iv = new byte[16];
        // A new random IV for each call means that the same data encrypted twice gives different
        // output.
        new SecureRandom().nextBytes(iv);
        byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
        // copyOf makes the output array at full length with the IV already in bytes 0 to 15, and
        // the ciphertext is then copied in after it.
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        if (data.length < 16) {
            throw new PdfException("AES data shorter than its IV");
        }
        // The first 16 bytes are the IV; only the bytes after them are deciphered.
        return run(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16), data, 16, data.length - 16);
    }

    private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
        try {
            // Each call gets its own Cipher, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, offset, length);
        }
        catch (GeneralSecurityException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
