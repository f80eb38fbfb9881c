/*
 * Builds the DER bytes of a detached CMS SignedData for a signature made outside this class. The
 * caller creates it with the certificate chain and digest method, and passes the finished
 * signature to setExternalDigest. getEncodedData then rebuilds the signed attributes from the
 * content digest and signing time, adds every certificate, and writes one SignerInfo for the first
 * certificate. The digest and key algorithm decide which OIDs are written.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

/**
 * Builds a detached PKCS#7 SignedData around a signature made elsewhere over the signed attributes
 * (DigitalSignatureWriter.buildSignedAttributes) of a digest: the certificates and one SignerInfo for the first.
 */
@AtalaInternal
public class CmsSignedDataGenerator {
    private final List<X509CertificateObject> certificates;
    private final PdfContentDigestMethod digestMethod;
    /**
     * Holds the signature bytes, not a digest. They are written as the SignerInfo's encrypted
     * digest.
     */
    private byte[] externalDigest;

    public CmsSignedDataGenerator(List<X509CertificateObject> certificates, PdfContentDigestMethod digestMethod) {
        this.certificates = certificates;
        this.digestMethod = digestMethod;
    }

    /**
     * The signature over the signed attributes.
     */
    public void setExternalDigest(byte[] signature) {
        this.externalDigest = signature;
    }

    /**
     * The signed attributes are rebuilt here from digest and signingTime. The caller must pass the
     * same values the external signature was made over, or the rebuilt attributes will not match
     * what was signed and the signature will not verify.
     */
    public byte[] getEncodedData(byte[] digest, DateTime signingTime) throws IOException, CertificateEncodingException {
        AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digestOid());
        ASN1EncodableVector certs = new ASN1EncodableVector();
        for (X509CertificateObject c : certificates) {
            certs.add(Certificate.getInstance(c.getEncoded()));
        }
        // The signer is taken to be the first certificate, so the list must be non-empty and must
        // start with the signing certificate.
        X509CertificateObject signer = certificates.get(0);
        IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(
                X500Name.getInstance(signer.getIssuerX500Principal().getEncoded()), signer.getSerialNumber());
        // setExternalDigest must already have been called, because its value becomes the signature
        // octets here.
        SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuer), digestAlgorithm,
                DigitalSignatureWriter.buildSignedAttributes(digest, signingTime, null, null),
                new AlgorithmIdentifier(signatureOid(signer.getPublicKey().getAlgorithm())),
                new DEROctetString(externalDigest), null);
        // The encapsulated content has the data OID and no content, which makes the signature
        // detached. No CRLs are included.
        SignedData signedData = new SignedData(new DERSet(digestAlgorithm), new ContentInfo(CMSObjectIdentifiers.data, null),
                new DERSet(certs), null, new DERSet(signerInfo));
        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }

    /**
     * SHA1, SHA384 and SHA512 map to their own OIDs; any other method falls to SHA-256.
     */
    private ASN1ObjectIdentifier digestOid() {
        switch (digestMethod) {
            case SHA1:
                return OIWObjectIdentifiers.idSHA1;
            case SHA384:
                return NISTObjectIdentifiers.id_sha384;
            case SHA512:
                return NISTObjectIdentifiers.id_sha512;
            default:
                return NISTObjectIdentifiers.id_sha256;
        }
    }

    /**
     * Any key algorithm not starting with "EC" is written as rsaEncryption whatever the digest.
     * For example, "RSA" gives rsaEncryption, while "EC" with SHA384 gives ecdsa-with-SHA384.
     */
    private ASN1ObjectIdentifier signatureOid(String keyAlgorithm) {
        if (!keyAlgorithm.startsWith("EC")) {
            return PKCSObjectIdentifiers.rsaEncryption;
        }
        switch (digestMethod) {
            case SHA1:
                return X9ObjectIdentifiers.ecdsa_with_SHA1;
            case SHA384:
                return X9ObjectIdentifiers.ecdsa_with_SHA384;
            case SHA512:
                return X9ObjectIdentifiers.ecdsa_with_SHA512;
            default:
                return X9ObjectIdentifiers.ecdsa_with_SHA256;
        }
    }
}
