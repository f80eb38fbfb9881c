package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestEngine;
import com.ixleza.pdfdoc.internals.DigestSigner;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

/**
 * This converts a simple digital signature into the appropriate PDF stuff.
 *
 */
@AtalaInternal
public class DigitalSignatureWriter extends PdfSignatureBase {
    /**
     * Location in the stream of the starting and ending of the signature contents.
     */
    long contentsStart;
    long contentsLength;
    long contentsEnd;
    /**
     * Location in the stream where the length of the final byte range will be
     * patched once it is known.
     */
    long byteRangeLengthPosition;

    /**
     * The size of the contents field that we'll reserve - based on test signature.
     */
    int reservedContentsSize;

    /**
     * The signature information.
     */
    BaseSignature signature;

    /**
     * The position just before the &lt; that starts the contents field.
     */
    long contentsTokenStart;

    /**
     * The position just after the &gt; that ends the contents field.
     */
    long afterContents;

    /**
     * The signing time.
     */
    DateTime signingTime;

    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = unscramble(encoded[i]);
        }
    }

    // Restores a string stored in scrambled form.
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Create a DigitalSignature with the given signature information.
     * @param signature the signature information
     */
    public DigitalSignatureWriter(BaseSignature signature) {
        this.signature = signature;
        signingTime = DateTime.now();
    }

    /**
     * Write all the standard properties - and hook things up for deferred
     * rendering.  Note that we have to write the contents before writing the rest
     * so that we have the place-holder in the correct position.
     */
    @Override
    protected void writeProperties(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        DateTime now = writer.getSigningTime();
        signingTime = now;
        setM(now);        
        writeContentsPlaceholder(entry, writer);
        // Note that we wrote the contents BEFORE we write the byte range because
        // it creates a place-holder which we will patch later - this patching works
        // only if nothing is written in between.
        super.writeProperties(entry, writer);
        // Register a deferred task to complete the writing of the signature.
        writer.getCloneServices().registerDeferredTask(new DeferredTask<>(new CompleteHashTask(this), writer));
    }

    @SuppressWarnings("boxing")
    private void writeContentsPlaceholder(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        try {
            writer.suspendEncryption();
            // Write the entry name
            PdfWritableObject.writeName(strings[0], entry, writer);
            // We don't know how big this will be, but it will be determined by
            // the size of the digested data and the signing certificates.  So
            // we reserve a length based on a test signature.
            byte[] dummyData = new byte[1024];
            int size = computeCmsSignature(dummyData, new ByteArrayImageInputStream(dummyData)).length;
            // we'll add 8 bytes - this gives us room to grow the actual
            // signature as we make it more complex.
            reservedContentsSize = size + 8;
            byte[] contentsSpace = new byte[reservedContentsSize];
            // Get the starting POSITION of the token:
            writer.getWriter().flush();
            contentsTokenStart = writer.getWriter().getBaseStream().getStreamPosition();
            // Write the start of the token
            writer.getWriter().print('<');
            // Write out the contents placeholder
            writer.getWriter().flush();
            contentsStart = writer.getWriter().getBaseStream().getStreamPosition();
            writer.getWriter().print(PdfStringUtil.toPdfString(contentsSpace, false));
            writer.getWriter().flush();
            contentsEnd = writer.getWriter().getBaseStream().getStreamPosition();
            contentsLength = contentsEnd - contentsStart;            
            writer.getWriter().print('>');
            writer.getWriter().flush();
            afterContents = writer.getWriter().getBaseStream().getStreamPosition();
            writer.getWriter().println();            
        } finally {
            writer.resumeEncryption();
        }
    }

    @Override
    protected boolean isPropertyCustomStreamed(String property, FieldDictionary fd) {
        if (strings[3].equals(property)) {
            return true;
        }    
        return super.isPropertyCustomStreamed(property, fd);
    }
    
    @Override
    protected boolean writeCustomProperty(String property, Object value, FieldDictionary fd, HashMap<String, PdfValue> keyMap, ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        if (strings[10].equals(property)) {
            return true;
        }
        if (strings[13].equals(property)) {            
            PdfWritableObject.writeName(strings[12], entry, writer);
            // Note that we have to write the byte range *exactly* - no extra
            // whitespace or formatting changes.  We will patch the real values
            // for the byte range once we know how much has been written.  This is
            // why adding any whitespace could be a problem.
            writer.getWriter().print(strings[11] + contentsTokenStart + " " + (contentsEnd+1) + " ");
            writer.getWriter().flush();
            byteRangeLengthPosition = writer.getWriter().getBaseStream().getStreamPosition();
            writer.getWriter().println(strings[9]);
            
            return true;
        }
        return super.writeCustomProperty(property, value, fd, keyMap, entry, writer);
    }

    /**
     * Complete the hash written by this dictionary, this must be done
     * in the stream of the main writer, not the stream of a clone writer.  This
     * must be run as the last writing task for the document because it needs to
     * run when its values are determined.
     *
     * @param writer the writer to use to generate output
     */
    @SuppressWarnings("boxing")
    public void completeWritingHash(PdfDocumentWriter writer) throws IOException {
        
        writer.getWriter().flush();
        long endPosition = writer.getWriter().getBaseStream().getStreamPosition();
        long hashLength = endPosition - afterContents;
        try {
            writer.getWriter().getBaseStream().seek(byteRangeLengthPosition);
            writer.getWriter().print(hashLength);            
            writer.getWriter().flush();
            long[] range = new long[] {0, (int) contentsTokenStart, (int) (contentsEnd+1), (int) hashLength};
            ImageInputStream toHash = getContentInfoDataAsStream(range, writer.getWriter().getBaseStream(), strings[14]);
            byte[] signedContents = computeCmsSignature(null, toHash);
            if (signedContents.length > reservedContentsSize) {
                throw new PdfException(strings[15]);
            }
            writer.getWriter().getBaseStream().seek(contentsStart);
            writer.getWriter().print(PdfStringUtil.toPdfString(signedContents, false));
            writer.getWriter().flush();            
        } finally {
            writer.getWriter().getBaseStream().seek(endPosition);
        }
    }
    
    /**
     * Return a catenated sequence of SubrangeImageInputStream objects pointing
     * to the ranges specified in dataDescription.
     * @param dataDescription the start and length pairs
     * @param baseStream the base stream used to read the data
     * @param contentType the content type (not used)
     * @return a single stream that returns the data in order.
     */
    public static ImageInputStream getContentInfoDataAsStream(long[] dataDescription, ImageInputStream baseStream, String contentType) {
        ArrayList<ImageInputStream> subRange = new ArrayList<ImageInputStream>();
        // take two at a time:
        for(int i=0; i < dataDescription.length/2; i++) {
            long startAt = dataDescription[2*i];
            int length = (int)dataDescription[2*i+1];            
            subRange.add(new SubrangeImageInputStream(baseStream, startAt, length));
        }
        return new ConcatImageInputStream(subRange);
    }
    
    private byte[] computeCmsSignature(byte[] data, ImageInputStream stream) throws IOException {
        try {
            // construct the CMS message:
            List<X509CertificateObject> certs = toCertificateObjects(signature.getCmsInformation().getCertificates());
            PdfContentDigestMethod contentDigest = signature.getCmsInformation().getContentDigestMethod();
            DigestEngine digestEngine = DigestUtil.getDigest(contentDigest.getHashName());
            CmsSignedDataGenerator signedData = new CmsSignedDataGenerator(certs, contentDigest);
            byte[] digest = DigestUtil.digest(stream, digestEngine);
            DateTime now = signingTime;
            // Create the signed attributes - some (like signing time) are essential,
            // others (like revocation) are desirable.
            byte[] signedAttributes = createSignedAttributes(digest, now, null, null).getEncoded(strings[2]);
            // Sign the attributes
            DigestSigner signer = new DigestSigner(signature.getCmsInformation().getSignerPrivateKey(), contentDigest);
            byte[] signedDataPacket = signer.sign(signedAttributes);
            // use the external signature
            signedData.setExternalDigest(signedDataPacket);
            return signedData.getEncodedData(digest, now);
        }
        catch (Exception e) {
            throw new PdfException(strings[1] + e.getMessage());
        }
    }

    /**
     * Given a list of the Java X509Certificate objects, create a list of
     * the Bouncy Castle X509CertificateObject objects.
     * @param certificates the external certificates
     * @return a list of the internal representations.
     * @throws StreamParsingException
     */
    private static List<X509CertificateObject> toCertificateObjects(List<X509Certificate> certificates) throws StreamParsingException {
        // construct hashable versions of the certificates:
        ArrayList<X509CertificateObject> certs = new ArrayList<X509CertificateObject>();
        for(X509Certificate cert : certificates) {
            X509CertParser certParser = new X509CertParser();
            // This creates an X509Certificate (non-hashable) that we can turn into an X509CertificateObject that is hashable
            try {
                certParser.engineInit(new ByteArrayInputStream(cert.getEncoded()));
                certs.add((X509CertificateObject)certParser.engineRead());
            }
            catch(CertificateEncodingException ignore) {
                // This should not happen...
            }
        }
        return certs;
    }

    /**
     * Create the signed attributes from the essential components.
     * @param digest the pre-computed digest
     * @param signingTime the date/time of the signature
     * @param ocspResponse the OCSP response data if any
     * @param crls any crls that have been found
     * @return the set of signed attributes
     */
    static private DERSet createSignedAttributes(byte[] digest, DateTime signingTime, byte[] ocspResponse, Collection<byte[]> crls)  {
        try {
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            // Add the content type (essential)
            ASN1EncodableVector contentTypeAttribute = new ASN1EncodableVector();
            contentTypeAttribute.add(new DERObjectIdentifier(strings[6]));
            contentTypeAttribute.add(new DERSet(new DERObjectIdentifier(strings[5])));
            attributes.add(new DERSequence(contentTypeAttribute));
            // Add the signing time (essential-ish) - note we use ASN functions so
            // the time is in appropriate units and format.
            ASN1EncodableVector signingTimeAttribute = new ASN1EncodableVector();
            signingTimeAttribute.add(new DERObjectIdentifier(strings[4]));
            signingTimeAttribute.add(new DERSet(new DERUTCTime(signingTime.toDate())));
            attributes.add(new DERSequence(signingTimeAttribute));
            // Add the message digest (essential)
            ASN1EncodableVector messageDigestAttribute = new ASN1EncodableVector();
            messageDigestAttribute.add(new DERObjectIdentifier(strings[8]));
            messageDigestAttribute.add(new DERSet(new DEROctetString(digest)));
            attributes.add(new DERSequence(messageDigestAttribute));
            // Add revocation information:
            boolean revocation = false;
            if (crls != null) {
                for(byte [] crl : crls) {
                    if (crl != null) {
                        revocation = true;
                        break;
                    }
                }
            }
            if (ocspResponse != null || revocation) {
                ASN1EncodableVector revocationDer = new ASN1EncodableVector();
                revocationDer.add(new DERObjectIdentifier(strings[7]));
                ASN1EncodableVector revocationValues = new ASN1EncodableVector();
                if (revocation) {
                    ASN1EncodableVector crlDer = new ASN1EncodableVector();
                    for(byte [] crl : crls) {
                        if (crl != null) {
                            ASN1InputStream xin = null;
                            try {
                                xin = new ASN1InputStream(crl);
                                crlDer.add(xin.readObject());
                            } catch (IOException ignore) {
                                // an unreadable crl is skipped
                            }
                            finally {
                                try {
                                    if (xin != null) {
                                        xin.close();
                                    }
                                } catch(IOException ignore) {}
                            }
                        }
                    }
                    revocationValues.add(new DERTaggedObject(true, 0, new DERSequence(crlDer)));
                }
                if (ocspResponse != null) {
                    DEROctetString responseOctets = new DEROctetString(ocspResponse);
                    ASN1EncodableVector ocspResponses = new ASN1EncodableVector();
                    ASN1EncodableVector responseBytes = new ASN1EncodableVector();
                    responseBytes.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
                    responseBytes.add(responseOctets);
                    DEREnumerated responseStatus = new DEREnumerated(0);
                    ASN1EncodableVector responseDer = new ASN1EncodableVector();
                    responseDer.add(responseStatus);
                    responseDer.add(new DERTaggedObject(true, 0, new DERSequence(responseBytes)));
                    ocspResponses.add(new DERSequence(responseDer));
                    revocationValues.add(new DERTaggedObject(true, 1, new DERSequence(ocspResponses)));                     
                }
                revocationDer.add(new DERSet(new DERSequence(revocationValues)));
                attributes.add(new DERSequence(revocationDer));
            }
            return new DERSet(attributes);
        }
        catch (Throwable thrown) {
            // This should not happen (we're constructing the attributes from parts)
            throw rethrowUnchecked(thrown);
        }
    }

    static DERSet buildSignedAttributes(byte[] digest, DateTime signingTime, byte[] ocspResponse, Collection crls) {
        return createSignedAttributes(digest, signingTime, ocspResponse, crls);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
