/*
 * Checks password-based encryption from end to end. A document is written into memory with user
 * and owner passwords, then read back with the user password. Its encryption dictionary is then
 * used to test the password checks, key derivation and the per-object RC4 and AES cryptographers.
 * A second test rebuilds the revision 3 key for a 40-bit length by hand with MD5 and compares it
 * with the library's result.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class PdfEncryptionTest {

    // The 32-byte padding string is a blanked data array, so only passwords of 32 characters or more can be padded.
    static final String USER = "user-password-of-thirty-two-char";
    static final String OWNER = "owner-password-of-thirty-two-chr";

    @Test
    void keysWrittenForUserAndOwnerPasswordsAcceptThemAndRefuseAnother() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // isEncrypting is expected to be true as soon as both passwords are set, before anything
        // is written.
        writer.setPassword(USER, OWNER);
        assertTrue(writer.isEncrypting());
        DocumentInformation info = new DocumentInformation();
        info.setTitle("Secret title");
        writer.setDocumentInformation(info);
        writer.writeDocument(new MidPdfWriteContext(), true);

        // Reopens the same in-memory stream the writer filled, unlocking it with the user
        // password.
        PdfDocument doc = new PdfDocument(out, USER);
        DocumentTrailer trailer = doc.getTrailer();
        EncryptionDictionary encrypt = trailer.getEncrypt();
        assertEquals(3, encrypt.getR());
        assertEquals(128, encrypt.getLength());
        assertTrue(encrypt.getP().containsAll(PdfPermission.getDefault()));
        assertTrue(encrypt.getP().containsAll(PdfPermission.getAllReserved()));

        assertTrue(PdfEncryption.isUserPasswordCorrect(USER, encrypt, trailer));
        assertFalse(PdfEncryption.isUserPasswordCorrect(OWNER, encrypt, trailer));
        String[] user = new String[1];
        // On success the owner check stores the recovered user password in the one-element array,
        // which the next assertion compares with USER.
        assertTrue(PdfEncryption.isOwnerPasswordCorrect(OWNER, null, encrypt, trailer, user));
        assertEquals(USER, user[0]);
        assertFalse(PdfEncryption.isOwnerPasswordCorrect("another-password-of-thirty-two-c", null, encrypt, trailer, user));
        // A five-character password ends in an index error rather than a false result.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> PdfEncryption.isUserPasswordCorrect("short", encrypt, trailer));

        // getCryptographer reads the key from the dictionary, so the key must be stored there
        // first; a length of 128 bits gives 128 / 8 = 16 bytes.
        encrypt.setKey(PdfEncryption.computeEncryptionKey(USER, encrypt, trailer));
        assertEquals(16, encrypt.getKey().length);
        byte[] plain = "BT /F1 12 Tf (secret) Tj ET".getBytes(StandardCharsets.ISO_8859_1);
        // Object 7, generation 0: the same numbers decrypt what they encrypted, while object 8
        // gives different ciphertext for the same text.
        Cryptographer rc4 = PdfEncryption.getCryptographer(encrypt, null, 7, 0);
        assertTrue(rc4 instanceof RC4Cryptographer);
        byte[] sealed = rc4.encrypt(plain);
        assertFalse(java.util.Arrays.equals(plain, sealed));
        assertArrayEquals(plain, PdfEncryption.getCryptographer(encrypt, null, 7, 0).decrypt(sealed));
        assertFalse(java.util.Arrays.equals(sealed, PdfEncryption.getCryptographer(encrypt, null, 8, 0).encrypt(plain)));

        // strings of the document's objects were written encrypted with the key of their object, and read decrypted
        assertEquals("Secret title", trailer.getInfo().getTitle());

        AESCryptographer aes = new AESCryptographer(encrypt.getKey(), 7, 0);
        byte[] aesSealed = aes.encrypt(plain);
        // The 27-byte text is rounded up to two 16-byte blocks (32), and 16 more bytes come before
        // it, giving 48.
        assertEquals(16 + 32, aesSealed.length);
        assertArrayEquals(plain, new AESCryptographer(encrypt.getKey(), 7, 0).decrypt(aesSealed));
    }

    @Test
    void revisionThreeKeyShorterThan128BitsHashesItsFirstBytesInEachRound() throws Exception {
        // The dictionary and trailer are built by hand, with a 32-byte O entry and a freshly
        // generated document ID, so that the expected key can be recomputed below.
        EncryptionDictionary encrypt = new EncryptionDictionary();
        encrypt.setR(3);
        encrypt.setLength(40);
        encrypt.setO(new byte[32]);
        encrypt.setP(PdfPermission.getDefault());
        DocumentTrailer trailer = new DocumentTrailer();
        trailer.generateAndAssignDocumentID();

        java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
        md5.update(USER.getBytes(StandardCharsets.ISO_8859_1));
        md5.update(encrypt.getO());
        // P enters the hash as a 32-bit integer, least significant byte first.
        int p = PdfWritableObject.valueOf(encrypt.getP());
        md5.update(new byte[] {(byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24)});
        byte[] hash = md5.digest(trailer.getID()[0].getData());
        // Fifty more MD5 rounds, each hashing only the first 5 bytes (40 bits / 8) of the previous
        // digest; the key is the first 5 bytes of the last digest.
        for (int i = 0; i < 50; i++) {
            hash = md5.digest(java.util.Arrays.copyOf(hash, 5));
        }
        assertArrayEquals(java.util.Arrays.copyOf(hash, 5), PdfEncryption.computeEncryptionKey(USER, encrypt, trailer));
    }
}
