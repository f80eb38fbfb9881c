package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Digests by hash name, and of whole streams.
 */
@AtalaInternal
public final class DigestUtil {
    private DigestUtil() {
    }

    /**
     * @param hashName a JCA hash name, such as "SHA256"
     */
    public static DigestEngine getDigest(String hashName) {
        try {
            return new DigestEngine(MessageDigest.getInstance(hashName));
        }
        catch (NoSuchAlgorithmException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Digests the stream from its current position to its end.
     */
    public static byte[] digest(ImageInputStream stream, DigestEngine engine) throws IOException {
        byte[] buf = new byte[8192];
        for (int n = stream.read(buf); n > 0; n = stream.read(buf)) {
            engine.update(buf, 0, n);
        }
        return engine.digest();
    }
}
