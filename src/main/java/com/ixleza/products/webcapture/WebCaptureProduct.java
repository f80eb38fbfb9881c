/*
 * Gates the product through static methods that share one lazily created WebCaptureIdentity, which
 * each passes to LicenseValidator or ProductMetadata. Unless LicenseValidator reports the signing
 * check bypassed, checkLicense and isLicensed first require LicenseValidator to be signed, and the
 * metadata methods require ProductMetadata to be signed. The metadata methods hold the shared lock
 * for the whole call, so metadata reads and writes never overlap.
 */
package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.ocr.SignatureVerifier;

public final class WebCaptureProduct
{
    private static WebCaptureIdentity identity;
    private static Object lock;
    private static final String[] productStrings;
    
    static {
        productStrings = new String[] { "", "", "", "" };
        WebCaptureProduct.lock = new Object();
    }
    
    private WebCaptureProduct() {
    }
    
    /**
     * Creates the identity on first use under the lock so that concurrent callers share one
     * instance. The monitor is reentrant, so the metadata methods can call this while already
     * holding it.
     */
    public static Identity getIdentity() {
        synchronized (WebCaptureProduct.lock) {
            if (WebCaptureProduct.identity == null) {
                WebCaptureProduct.identity = new WebCaptureIdentity();
            }
            return WebCaptureProduct.identity;
        }
    }
    
    public static void checkLicense() {
        final Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(WebCaptureProduct.productStrings[1]);
            }
            LicenseValidator.throwIfNotLicensed(identity);
        }
        catch (IxlezaLicenseException ale) {
            throw ale;
        }
    }
    
    /**
     * Unlike checkLicense, a failed signature check returns false instead of throwing.
     */
    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                return false;
            }
            return LicenseValidator.isLicensed(identity);
        }
        catch (IxlezaLicenseException ale) {
            throw ale;
        }
    }
    
    /**
     * Skips the signature check and only asks whether the identity carries the flag named by
     * productStrings[0].
     */
    public static boolean isVrsLicensed() {
        final Identity id = getIdentity();
        return LicenseValidator.containsFlag(id, WebCaptureProduct.productStrings[0]);
    }
    
    @AtalaInternal
    public static void setMetadata(final ProductToken token, final String key, final String value) {
        synchronized (WebCaptureProduct.lock) {
            final Identity identity = getIdentity();
            try {
                // A failed signature check here raises a plain RuntimeException rather than
                // IxlezaLicenseException, as in getMetadata.
                if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(WebCaptureProduct.productStrings[3]);
                }
                ProductMetadata.setData(token, identity, key, value);
            }
            catch (IxlezaLicenseException ale) {
                throw ale;
            }
        }
    }
    
    @AtalaInternal
    public static String getMetadata(final ProductToken token, final String key) {
        synchronized (WebCaptureProduct.lock) {
            final Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(WebCaptureProduct.productStrings[2]);
                }
                return ProductMetadata.getData(token, identity, key);
            }
            catch (IxlezaLicenseException ale) {
                throw ale;
            }
        }
    }
}
