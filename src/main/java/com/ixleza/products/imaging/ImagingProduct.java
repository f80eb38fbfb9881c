/*
 * Provides one lazily created identity for the imaging product and two licence checks on it:
 * checkLicense throws on failure, while isLicensed returns false. Both first require
 * LicenseValidator's class to be signed unless the validator reports that check as bypassed, then
 * defer to LicenseValidator for the identity.
 */
package com.ixleza.products.imaging;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.Identity;
import com.ixleza.products.ocr.SignatureVerifier;

public final class ImagingProduct
{
    private static ImagingIdentity identity;
    private static final Object lock = new Object();
    private static final String[] productStrings = new String[] { "" };

    private ImagingProduct() {
    }

    public static Identity getIdentity() {
        synchronized (ImagingProduct.lock) {
            // Creation happens under lock, so concurrent first calls share one instance.
            if (ImagingProduct.identity == null) {
                ImagingProduct.identity = new ImagingIdentity();
            }
            return ImagingProduct.identity;
        }
    }

    public static void checkLicense() {
        final Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(ImagingProduct.productStrings[0]);
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            return false;
        }
        return LicenseValidator.isLicensed(identity);
    }
}
