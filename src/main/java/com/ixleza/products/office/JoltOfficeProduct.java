/*
 * Puts the product's license checks and metadata access behind one lazily created identity. Each
 * method other than getIdentity first obtains that identity through getIdentity. Unless the
 * validator reports that the jar signing check is bypassed, it then confirms a class is signed
 * before delegating to LicenseValidator or ProductMetadata. On a failed signature, checkLicense
 * and containsFlag throw IxlezaLicenseException, isLicensed returns false, and the metadata
 * methods throw RuntimeException. A single lock serializes identity creation and all metadata
 * reads and writes.
 */
package com.ixleza.products.office;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductToken;

/**
 * Gives access to the licensing state and metadata of this product.
 */
public class JoltOfficeProduct
{
    /**
     * setMetadata and getMetadata hold this monitor while calling getIdentity, which acquires it
     * again; Java monitors are reentrant, so this does not block.
     */
    private static Object lock = new Object();
    /**
     * Stays null until the first getIdentity call; after that, every call returns the same
     * instance.
     */
    private static JoltOfficeIdentity identity = null;
    /**
     * Private, so the class is used only through its static methods.
     */
    private JoltOfficeProduct()
    {
    }
	
    /**
     * Gets the identity represented by this library.
     */
    public static Identity getIdentity()
    {
        synchronized (lock)
        {
            // Creating the identity inside the lock keeps concurrent first callers from building
            // two separate identities.
            return identity != null ? identity : (identity = new JoltOfficeIdentity());
        }
    }
	
    /**
     * Throws if the licensing classes are not signed or the product is not licensed.
     */ 
    public static void checkLicense()
    {
        Identity identity = JoltOfficeProduct.getIdentity();
		
        // When the bypass reports true, the signature check is skipped and only the license test
        // below runs.
        if(com.ixleza.licensing.LicenseValidator.byPassJarSignCheck() == false)
        {
            // Checks the signer of LicenseValidator itself, so the license check below runs only
            // after that class passes.
            if(com.ixleza.products.ocr.SignatureVerifier.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class) == false)
            {
                throw new com.ixleza.licensing.IxlezaLicenseException(strings[1]);
            }
        }
        com.ixleza.licensing.LicenseValidator.throwIfNotLicensed(identity);
    }
    
    /**
     * Reports whether this product's license carries the given capability flag, behind the same
     * signature guard as checkLicense but using message entry 0.
     */
    public static boolean containsFlag(String capabilityFlag)
    {
        Identity identity = JoltOfficeProduct.getIdentity();
        if(com.ixleza.licensing.LicenseValidator.byPassJarSignCheck() == false)
        {
            if(com.ixleza.products.ocr.SignatureVerifier.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class) == false)
            {
                throw new com.ixleza.licensing.IxlezaLicenseException(strings[0]);
            }
        }
        return com.ixleza.licensing.LicenseValidator.containsFlag(identity, capabilityFlag);
    }
    
    /**
    * Determines if there is a valid license for this product.
    */
    public static boolean isLicensed()
    {
        Identity identity = JoltOfficeProduct.getIdentity();
        if(com.ixleza.licensing.LicenseValidator.byPassJarSignCheck() == false)
        {
            // Unlike checkLicense, an unsigned validator makes this return false instead of
            // throwing.
            if(com.ixleza.products.ocr.SignatureVerifier.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class) == false)
                return false;
        }
        return com.ixleza.licensing.LicenseValidator.isLicensed(identity);
    }
    
    /**
     * Stores a metadata value for this product.
    */
    @AtalaInternal public static void setMetadata( ProductToken token, String key, String value)
    {
        // Holding the lock makes the signature check and the write one step relative to other
        // metadata calls.
        synchronized(lock)
        {
            Identity identity = JoltOfficeProduct.getIdentity();
            // The signer checked here is ProductMetadata, which is the class the call below
            // delegates to.
            if (com.ixleza.licensing.LicenseValidator.byPassJarSignCheck() == false)
                if (com.ixleza.products.ocr.SignatureVerifier.isAtalaSigned(com.ixleza.products.ProductMetadata.class) == false)
                    throw new RuntimeException(strings[3]);
          			
            // Passes the caller's token, the shared identity, the key and the value to the store.
            com.ixleza.products.ProductMetadata.setData(token, identity, key, value);
        }
    }
	
    @AtalaInternal public static String getMetadata( ProductToken token, String key )
    {
        synchronized(lock)
        {
            Identity identity = JoltOfficeProduct.getIdentity();
            if (com.ixleza.licensing.LicenseValidator.byPassJarSignCheck() == false)
                if (com.ixleza.products.ocr.SignatureVerifier.isAtalaSigned(com.ixleza.products.ProductMetadata.class) == false)
                    throw new RuntimeException(strings[2]);
        			
            // Returns whatever ProductMetadata yields for this token, identity and key.
            return com.ixleza.products.ProductMetadata.getData(token, identity, key);
        }
    }
	
/**
 * Holds four message entries, indexes 0 to 3, read by the error paths above.
 */
private static final String[] strings;
    static {
        String[] decoded = new String[4];
        String[] encoded = { "", "", "", "" };

        // Each string is masked with a repeating five-value XOR key.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // Uses the same five-step cycle as the identity class but with different values,
                // so position 9 uses key 26 because 9 % 5 = 4.
                switch (position % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 26;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning returns the single pooled instance for each unmasked string.
            decoded[index] = new String(chars).intern();
        }
        
        strings = decoded;
    }
}
