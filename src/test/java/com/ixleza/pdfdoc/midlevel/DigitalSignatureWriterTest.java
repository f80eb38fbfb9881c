/*
 * Builds a signer from a freshly generated self-signed RSA certificate and exercises
 * DigitalSignatureWriter in two ways. First it is the value of a signature field written through
 * PdfDocumentWriter; there the test expects the write to throw and then checks the partial output.
 * Second, its static helper joins byte ranges of a file into one stream, which is read chunk by
 * chunk.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import javax.imageio.stream.ImageInputStream;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class DigitalSignatureWriterTest {

    /**
     * The suppression covers the deprecated certificate generator. A 1024-bit RSA pair signs a
     * certificate whose issuer and subject are the same name, so it is self-signed. The signature
     * wraps that certificate, SHA-256 content digests and the private key.
     */
    @SuppressWarnings("deprecation")
    static BaseSignature signature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=Signer");
        certificates.setSerialNumber(BigInteger.TEN);
        certificates.setIssuerDN(name);
        certificates.setSubjectDN(name);
        certificates.setNotBefore(new Date(0));
        certificates.setNotAfter(new Date(4102444800000L));
        certificates.setPublicKey(keys.getPublic());
        certificates.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate certificate = certificates.generate(keys.getPrivate());
        return new BaseSignature(new CmsInformation(List.of(certificate), PdfContentDigestMethod.SHA256, keys.getPrivate()));
    }

    @Test
    void signingAWrittenDocumentStopsAtTheHiddenAttributeIdentifiers() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setSigningTime(DateTime.now());
        MidPdfWriteContext catalog = new MidPdfWriteContext();
        FormField field = new FormField();
        field.setFT(FieldType.SIG);
        // The signature writer is the field's V value, and the field sits under a catalog extra
        // entry. The writer is asked for a reference to it before the document is written.
        DigitalSignatureWriter signature = new DigitalSignatureWriter(signature());
        field.getExtraEntries().put("V", signature);
        catalog.getExtraEntries().put("SigField", field);
        writer.getReference(signature);
        // the certificate is parsed and the dummy range digested; the signed attributes' object identifiers
        // are hidden strings, so building them fails
        PdfException stop = assertThrows(PdfException.class, () -> writer.writeDocument(catalog, true));
        assertTrue(stop.getMessage().contains("not an OID"), stop.getMessage());
        // Bytes written before the exception stay in the output, so the field dictionary can still
        // be found.
        assertTrue(text(out).contains("/FT /Sig"));
    }

    @Test
    void byteRangesAreReadInOrderAcrossTheGap() throws Exception {
        ImageInputStream base = new ByteArrayImageInputStream("0123<ab>89".getBytes(StandardCharsets.ISO_8859_1));
        // Ranges are start/length pairs: 0 with 4 covers "0123" and 8 with 2 covers "89", skipping
        // the hex gap, for a total of 4 + 2 = 6. The third argument is null.
        ImageInputStream ranges = DigitalSignatureWriter.getContentInfoDataAsStream(new long[] { 0, 4, 8, 2 }, base, null);
        assertEquals(6, ranges.length());
        byte[] buf = new byte[4];
        // A request for up to four bytes is filled entirely from the first range.
        assertEquals(4, ranges.read(buf, 0, 4));
        assertEquals("0123", new String(buf, StandardCharsets.ISO_8859_1));
        // the first range is used up exactly; the next read goes on in the second
        assertEquals(2, ranges.read(buf, 0, 4));
        assertEquals("89", new String(buf, 0, 2, StandardCharsets.ISO_8859_1));
        // Once both ranges are used up, read returns -1 for end of stream.
        assertEquals(-1, ranges.read(buf, 0, 4));
    }

    /**
     * ISO-8859-1 maps bytes one to one, so string positions equal byte offsets.
     */
    static String text(MemoryImageOutputStream out) {
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
