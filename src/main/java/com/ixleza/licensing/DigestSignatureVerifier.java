package com.ixleza.licensing;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/** Verifies an RSA signature over a digest of the signed text. */
class DigestSignatureVerifier extends RSADigestSigner
{
    DigestSignatureVerifier(Digest digest) {
        super(digest);
    }
}
