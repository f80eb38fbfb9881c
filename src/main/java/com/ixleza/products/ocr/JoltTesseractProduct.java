package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * This class can be used to retrieve the {@link Identity} of this product. First,
 * call getIdentity, then pass the returned object to the {@link LicenseValidator}
 * class's throwIfNotLicensed, containsFlag and isLicensed methods.
 *
 */
public final class JoltTesseractProduct
{
  private static JoltTesseractIdentity instance = null;
  private static Object lock;
  
  private JoltTesseractProduct() { }
  
  /**
   * Returns an identity for this product.
   * @return An identity object for this product.
   */
  public static Identity getIdentity()
  {
    synchronized(lock)
    {
      if (instance == null)
      {
        instance = new JoltTesseractIdentity();
      }
      return instance;
    }
  }
  
  /**
   * Checks this product's license. 
   * @exception IxlezaLicenseException
   *  if the licensing classes are not signed or the product is not licensed.
   */
  public static void checkLicense()
  {
    Identity identity = JoltTesseractProduct.getIdentity();
    
    if (!LicenseValidator.byPassJarSignCheck() 
        && !SignatureVerifier.isAtalaSigned(LicenseValidator.class))
    {
      throw new IxlezaLicenseException(strings[0]);
    }

    LicenseValidator.throwIfNotLicensed(identity);    
  }

  /**
   * Indicates whether a flag is contained in this product's license.
   * @param flag The flag.
   * @return true if the license contains the flag.
   * @exception IxlezaLicenseException
   *  if the licensing classes are not signed.
   */
  public static boolean containsFlag(String flag)
  {
    Identity identity = JoltTesseractProduct.getIdentity();
    
    if (!LicenseValidator.byPassJarSignCheck() 
        && !SignatureVerifier.isAtalaSigned(LicenseValidator.class))
    {
      throw new IxlezaLicenseException(strings[3]);
    }

    return LicenseValidator.containsFlag(identity, flag);
  }

  /**
   * Indicates whether this product's license is valid.
   * @return true if the product is licensed, false otherwise or if the
   *  licensing classes are not signed.
   */
  public static boolean isLicensed()
  {
    Identity identity = JoltTesseractProduct.getIdentity();
    
    if (!LicenseValidator.byPassJarSignCheck() 
        && !SignatureVerifier.isAtalaSigned(LicenseValidator.class))
    {
      return false;
    }

    return LicenseValidator.isLicensed(identity);
  }

  /**
   * Sets the {@link com.ixleza.products.ProductMetadata} for this product.
   * @param token the product token
   * @param namespace the metadata key
   * @param name the metadata value
   * @throws RuntimeException if the metadata class is not signed
   */
  @AtalaInternal
  public static void setMetadata(ProductToken token, String namespace, String name)
  {
    synchronized (lock)
    {
      Identity identity = JoltTesseractProduct.getIdentity();
      
      if (!LicenseValidator.byPassJarSignCheck() 
          && !SignatureVerifier.isAtalaSigned(ProductMetadata.class))
      {
        throw new RuntimeException(strings[1]);
      }
      ProductMetadata.setData(token, identity, namespace, name);
    }
  }

  /**
   * Retrieves the {@link com.ixleza.products.ProductMetadata} for this product.
   * 
   * @param token the product token
   * @param namespace the metadata key
   * @return the metadata for this product
   * @throws RuntimeException if the metadata class is not signed
   */
  @AtalaInternal
  public static String getMetadata(ProductToken token, String namespace)
  {
    synchronized(lock)
    {
      Identity identity = JoltTesseractProduct.getIdentity();
      
      if (!LicenseValidator.byPassJarSignCheck() 
          && !SignatureVerifier.isAtalaSigned(ProductMetadata.class))
      {
        throw new RuntimeException(strings[2]);
      }
      
      return ProductMetadata.getData(token, identity, namespace);
    }
  }

  private static final String[] strings;
  // Decodes the obfuscated string table and creates the lock.
  static
  {
    String[] strs = new String[4];
    String[] encoded = { "", "", "", "" };
    for (int si = 0; si < strs.length; si++)
    {
      char[] cs = encoded[si].toCharArray();
      for (int i = 0; i < cs.length; i++)
      {
        int j;
        switch (i % 5)
        {
        case 0: 
          j = 93;
          break;
        case 1: 
          j = 32;
          break;
        case 2: 
          j = 62;
          break;
        case 3: 
          j = 65;
          break;
        default: 
          j = 62;
        }
        cs[i] = ((char)(cs[i] ^ j));
      }
      strs[si] = new String(cs).intern();
    }
    strings = strs;
    lock = new Object();
  }
}
