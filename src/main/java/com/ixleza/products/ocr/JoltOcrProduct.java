package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

import java.util.Date;

/**
 * A utility object that holds the identity used for license validation and hosts the
 * functions we need to use to access this product.
 */
public final class JoltOcrProduct {

    /** Exception messages.*/
    private static final String[] messages = {
          decode(""),
          decode(""),
          decode(""),
          decode(""),
          decode("")
    };

    /** The identity Object, created once on first use. */
    private static JoltOcrIdentity identity;
    /** The object used for locking */
    private static Object lock = new Object();

    /*
     * A utility class should not have a public or default constructor.
     */
    private JoltOcrProduct() {
    }

    // Each character is XOR-ed with a repeating five value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int[] key = {124, 60, 79, 102, 112};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Get the identity for the JoltOcr product. 
     * @return the identity of JoltOcr product.
     */
    public static Identity getIdentity() {
        //  Synchronized so that the identity is created only once.
        synchronized(lock) {
            //  This object should only be constructed once
            if (identity == null) {
                identity = new JoltOcrIdentity();
            }
            return identity;
        }
    }

    /**
     * Ensures that a valid license has been set for this product.
     * @throws IxlezaLicenseException Thrown if the library is not signed or there is no valid license.
     */
    public static void checkLicense() {
        Identity theIdentity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(messages[1]);
        }
        LicenseValidator.throwIfNotLicensed(theIdentity);
    }
    
    /**
     * Determines whether the library is licensed for the product.
     * @return <em>True</em> if the product is licensed, otherwise <em>false</em>.
     */
    public static boolean isLicensed() {
        Identity theIdentity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            return false;
        }
        return LicenseValidator.isLicensed(theIdentity);
    }

    
    /**
     * Sets a private protected metadata value in the ProductMetadata.
     * 
	 * @param tk The ProductToken that signs the metadata
	 * @param key key the identifier for the data to set 
	 * @param value The data value to place.
	 */
	@AtalaInternal
    public static void setMetadata(ProductToken tk, String key, String value) {
        synchronized (lock) {
            Identity theIdentity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() &&
                !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(messages[2]);
            }
            ProductMetadata.setData(tk, theIdentity, key, value);
        }
    }
    
    /**
     * Gets a private protected metadata value from the ProductMetadata.
     *  
     * @param tk The ProductToken that signs the metadata
     * @param key The identifier for the data to retrieve
     * @return The value from the ProductMetadata
     */
	@AtalaInternal
    public static String getMetadata(ProductToken tk, String key) {
        synchronized (lock) {
            Identity theIdentity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() &&
                !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(messages[3]);
            }
            return ProductMetadata.getData(tk, theIdentity, key);
        }
    }
    
    /**
     * Gets a bool value that indicates whether a flag is set in the License.
     * @param flag The feature flag to check for presence.
     * @return Returns true if the license has the flag, false otherwise
     */
    public static boolean containsFlag(String flag) {
        Identity theIdentity = getIdentity();
        if (LicenseValidator.byPassJarSignCheck() || SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            return LicenseValidator.containsFlag(theIdentity, flag);
        }
        throw new IxlezaLicenseException(messages[4]);
    }
    
    /**
     * Gets a String value from a flag in the License.
     * @param flag The flag to read the value from.
     * @return The value in the flag.
     */
    public static String getFlag(String flag) {
        Identity theIdentity = getIdentity();
        if (LicenseValidator.byPassJarSignCheck() || SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            return LicenseValidator.getFlagValue(theIdentity, flag);
        }
        throw new IxlezaLicenseException(messages[0]);
    }

    /**
     * Gets the expiration date of current product license.
     * @return the expiration {@link Date} of current product license.
     */
    public static Date getExpirationDate() {
        Identity theidentity = JoltOcrProduct.getIdentity();
        return LicenseValidator.getExpirationDate(theidentity);
    }
    
    /**
     * Gets a bool describing whether the current license is an eval.
     * @return Returns true if the license is an evaluation license. Otherwise false.
     */
    public static boolean getIsEvaluation() {
        Identity theIdentity = JoltOcrProduct.getIdentity();
        return LicenseValidator.getIsEvaluation(theIdentity);
    }
}
