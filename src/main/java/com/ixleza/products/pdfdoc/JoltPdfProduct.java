package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.ocr.SignatureVerifier;

/**
 * Provides product wide acccess to information and methods dealing with the JoltPdf 
 * product, such as licensing
 */
public final class JoltPdfProduct { 
    // Decoded error messages
    private static final String[] strings;

    static {
        String[] original = new String[4];
        original[0] = "";
        original[1] = "";
        original[2] = "";
        original[3] = "";

        String[] newStr = new String[original.length];
        for (int s = 0, n = original.length; s < n; ++s) {
            String str = original[s];
            char[] cs = str.toCharArray();
            for (int j = 0, o = cs.length; j < o; j++) {
                cs[j] = (char) (cs[j] ^ (j % 5 == 0 ? 102 : j % 5 == 1 ? 122 : j % 5 == 2 ? 66 : j % 5 == 3 ? 80 : 3));
            }
            str = new String(cs);
            newStr[s] = str.intern();
        }
        strings = newStr;
    }

    // Guards the cached identity and metadata access
    private static Object lock = new Object(); 
    private static JoltPdfIdentity identity = null;

    /** 
     * Prevents creating an instance of this helper class
     */
    private JoltPdfProduct() { }

    /**
     * Get the JoltPdfIdentity corresponding to the JoltPdf product.
     * @return the shared JoltPdf Identity object
     */
    public static Identity getIdentity()
    {
        synchronized(lock) {
            if (identity == null)
               identity = new JoltPdfIdentity();
            return identity;
        }
    }

    /**
     * Use to verify that the required license for this library exists.
     */
    public static void checkLicense()
    {
        Identity id = getIdentity();
        
        try {
            
            if(LicenseValidator.byPassJarSignCheck() == false){
                if(!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                    throw new IxlezaLicenseException(strings[1]);
                }
            }
        } catch (IxlezaLicenseException e) {
            throw e;
        }
        
        LicenseValidator.throwIfNotLicensed(id);
    }

    /**
     * Return value indicating whether the application is currently licensed.
     * @return true if application is licensed
     */
    public static boolean isLicensed()
    {
        Identity id = getIdentity();
        
        try {
            
            if(LicenseValidator.byPassJarSignCheck() == false){
                if(!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                    return false;
                }
            }
        } catch(IxlezaLicenseException e){
            throw e;
        }
        
        return LicenseValidator.isLicensed(id);
    }

    /**
     * Determine if a string is present in the current license, regardless
     * of the value it might possess (if any).
     * @param flag The flag being checked for.
     * @return true if the flag is present in the license; false otherwise.
     */
    public static boolean containsFlag(String flag)
    {
        Identity id = getIdentity();
                
        try {        
            if(LicenseValidator.byPassJarSignCheck() == false){
                if(!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                    throw new IxlezaLicenseException(strings[2]);
                }
            }
        } catch (IxlezaLicenseException e) {
            throw e;
        }
        
        return LicenseValidator.containsFlag(id, flag);
    }
   
    /**
     * Stores product metadata. Throws a RuntimeException when the metadata class
     * is not signed, unless the signature check is bypassed.
     * @param token The product token.
     * @param category The category to store the data for.
     * @param name The value being stored.
     */
    @AtalaInternal
    public static void setMetadata(ProductToken token, String category,
                                   String name) {
        synchronized(lock) {
            Identity id = getIdentity();
	
            try {
                if(LicenseValidator.byPassJarSignCheck() == false){
                    if(!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                        throw new RuntimeException(strings[3]);
                    }
                }
		
                ProductMetadata.setData(token, id, category, name);
            } catch (IxlezaLicenseException e) {
                throw e;
            }
        }
    }

    /**
     * Retrieves product metadata. Throws a RuntimeException when the metadata class
     * is not signed, unless the signature check is bypassed.
     * @param token The product token.
     * @param category Describes the data being retrieved. 
     * @return A string representing the data.
     */
    @AtalaInternal
    public static String getMetadata(ProductToken token, String category) {
        synchronized(lock) {
            Identity id = getIdentity();
	
            try {
                if(LicenseValidator.byPassJarSignCheck() == false){
                    if(!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                        throw new RuntimeException(strings[0]);
                    }
                }
		
                return ProductMetadata.getData(token, id, category);
            } catch (IxlezaLicenseException e) {
                throw e;
            }
        }
    }
}
