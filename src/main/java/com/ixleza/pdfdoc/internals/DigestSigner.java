/*
 * Signs a byte array with a private key through a JCA Signature whose algorithm name joins the
 * digest method's hash name to the key's algorithm. The constructor settles the key algorithm
 * once; each sign call builds a fresh Signature and rethrows every checked security exception as
 * PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

@AtalaInternal
public class DigestSigner
{

	private PrivateKey privateKey;
	private PdfContentDigestMethod digestMethod;
	private String algorithm;
	
	public DigestSigner(PrivateKey privateKey, PdfContentDigestMethod digestMethod)
	{

		this.privateKey     = privateKey;
		this.digestMethod   = digestMethod;
		
		algorithm           = this.privateKey.getAlgorithm();
		// A key algorithm name starting with the first table entry is replaced outright by the
		// second, so sign only ever sees the replaced name.
		if (algorithm.startsWith(strings[0])) {
			algorithm = strings[1];
		}
	}
	
	public byte[] sign(byte[] encoding)
	{

		String algoWithHash = digestMethod.getHashName() + strings[5] + algorithm;
		try
		{
			// The provider is named explicitly, so a provider that is not registered raises
			// NoSuchProviderException rather than falling back to another one.
			Signature sig = Signature.getInstance(algoWithHash, strings[9]);
			sig.initSign(privateKey);
			sig.update(encoding);
			return sig.sign();
		}
		catch(SignatureException ex)
		{
			throw new PdfException(strings[6] + ex.getMessage());
		}
		catch(InvalidKeyException ex)
		{
			throw new PdfException(strings[2] + ex.getMessage());
		}
		catch(NoSuchProviderException ex)
		{
			throw new PdfException(strings[3] + algoWithHash + strings[4]);
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new PdfException(strings[7] + algoWithHash + strings[8]);
		}
	}

	private static final String[] strings;
	// Decodes the string table
	static {
		String[] a = new String[10];
		String s = "";
		int i = -1;
		outer:
		while (true) {
			int j = i;
			char[] data = s.toCharArray();
			// Each char is XORed with a key picked by its index modulo 5, cycling 7, 114, 82, 89,
			// 106.
			for (int index = 0; index < data.length; index++) {
				int key;
				switch (index % 5) {
					case 0: key = 7; break;
					case 1: key = 114; break;
					case 2: key = 82; break;
					case 3: key = 89; break;
					default: key = 106; break;
				}

				data[index] ^= key;
			}
			a[j + 1] = new String(data).intern();
			// Starting from j = -1, the default branch fills slot 0; each case then advances one
			// slot, so slots 0 to 9 fill in order and the loop exits once j = 8 writes slot 9.
			switch (j) {
				case 0: i = 1; s = ""; break;
				case 1: i = 2; s = ""; break;
				case 2: i = 3; s = ""; break;
				case 3: i = 4; s = ""; break;
				case 4: i = 5; s = ""; break;
				case 5: i = 6; s = ""; break;
				case 6: i = 7; s = ""; break;
				case 7: i = 8; s = ""; break;
				case 8: strings = a; break outer;
				default: i = 0; s = ""; break;
			}
		}
	}
}
