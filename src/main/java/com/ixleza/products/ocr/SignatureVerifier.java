package com.ixleza.products.ocr;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

@AtalaInternal
public class SignatureVerifier
{
  /**
   * Checks whether any of the given class's signers carries the expected
   * public key.
   * 
   * @param clazz the class whose signatures should be checked
   * @return true if a matching signer was found
   */
  public static boolean isAtalaSigned(Class<?> clazz)
  {
    if (clazz == null) return false;
    Object[] signers = clazz.getSigners(); 
    
    if (signers == null) return false;
    
    for (Object crt : signers)
    {
      X509Certificate x509 = (X509Certificate)crt;
      
      if (x509 != null)
      {
        if (hasAtalaKey(x509)) return true;
      }
    }
      
    return false;
  }
  
  private static boolean hasAtalaKey(Certificate x509)
  {
    PublicKey key = x509.getPublicKey();
    if (key == null) return false;
    
    byte[] keyBytes = key.getEncoded();
    if (keyBytes == null) return false;
    
    return Arrays.equals(atalaKey, keyBytes);
  }

  // Encoded public key of the expected signer.
  private static byte[] atalaKey = new byte[0]; 
}
