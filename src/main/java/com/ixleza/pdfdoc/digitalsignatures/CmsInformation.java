package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.products.AtalaInternal;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * What a CMS signature is made with: the signer's key, its certificate chain and the digest.
 */
@AtalaInternal
public class CmsInformation {
    private final List<X509Certificate> certificates;
    private final PdfContentDigestMethod contentDigestMethod;
    private final PrivateKey signerPrivateKey;

    /**
     * @param certificates the signer's certificate first
     */
    public CmsInformation(List<X509Certificate> certificates, PdfContentDigestMethod contentDigestMethod,
            PrivateKey signerPrivateKey) {
        this.certificates = certificates;
        this.contentDigestMethod = contentDigestMethod;
        this.signerPrivateKey = signerPrivateKey;
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PdfContentDigestMethod getContentDigestMethod() {
        return contentDigestMethod;
    }

    public PrivateKey getSignerPrivateKey() {
        return signerPrivateKey;
    }
}
