/*
 * Guards product features behind license and metadata calls, all tied to one lazily created,
 * cached identity. Each public method first gets the identity through getIdentity. Unless
 * LicenseValidator.byPassJarSignCheck returns true, it then asks SignatureVerifier whether a
 * licensing class is signed, and only afterwards delegates to LicenseValidator or ProductMetadata.
 * A failed check throws IxlezaLicenseException in checkLicense and containsFlag, throws
 * RuntimeException in the metadata methods, and makes isLicensed return false. Error messages come
 * from a string table built at class load.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.ocr.SignatureVerifier;

public class JoltPdfEncoderProduct {
    /**
     * Private and empty, so the class only serves its static methods.
     */
    private JoltPdfEncoderProduct() {
    }

    /**
     * Guarded by identityLock; stays null until the first getIdentity call.
     */
    private static JoltPdfEncoderIdentity cachedIdentity = null;
    private static final Object identityLock = new Object();
    private static final String[] strings;

    /**
     * The lock ensures concurrent first calls create only one identity, and every later call
     * returns that same instance.
     */
    public static Identity getIdentity() {
        synchronized (identityLock) {
            if (cachedIdentity == null) {
                cachedIdentity = new JoltPdfEncoderIdentity();
            }
            return cachedIdentity;
        }
    }

    /**
     * The identity is created before the signature check, and a failed check throws before
     * throwIfNotLicensed is reached.
     */
    public static void checkLicense() {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck()) {
                if(!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(strings[1]);
        }
        LicenseValidator.throwIfNotLicensed(id);
    }

    public static boolean containsFlag(String key) {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck()) {
               if( !SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(strings[2]);
        }
        return LicenseValidator.containsFlag(id, key);
    }

    /**
     * Unlike checkLicense and containsFlag, a failed signature check here returns false instead of
     * throwing.
     */
    public static boolean isLicensed() {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck()) {
                if(!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                    return false;
        }
        return LicenseValidator.isLicensed(id);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken m, String name, String value) {
        // Holding identityLock serializes metadata access with identity creation. The nested
        // getIdentity call takes the same monitor again, which Java's reentrant locks allow.
        synchronized (identityLock) {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck()) {
                    // Checks the signature of ProductMetadata, not LicenseValidator, because
                    // ProductMetadata handles the data.
                    if(!SignatureVerifier.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(strings[0]);
            }
            ProductMetadata.setData(m, id, name, value);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken m, String name) {
        synchronized (identityLock) {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck()) {
                    if(!SignatureVerifier.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(strings[3]);
            }
            return ProductMetadata.getData(m, id, name);
        }
    }

    // Decodes the obfuscated string table with a repeating five-value XOR mask.
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int stringID = 0; stringID < encoded.length; stringID++) {
            char[] arr = encoded[stringID].toCharArray();
            for (int i = 0; i < arr.length; i++) {
                int mask;
                // This mask cycle differs from the identity class's: position 6 gives 6 % 5 = 1,
                // so mask 99.
                switch (i % 5) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                arr[i] = (char) (arr[i] ^ mask);
            }
            decoded[stringID] = new String(arr).intern();
        }
        strings = decoded;
    }
}
