/*
 * Serves reads from a fixed byte array, using the base class's streamPos as the cursor. Seeking
 * and bit-level reads come from ImageInputStreamImpl, and reading at the end returns -1.
 */
package com.ixleza.io;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An ImageInputStream over a byte array.
 */
@AtalaInternal
public class ByteArrayImageInputStream extends ImageInputStreamImpl {
    private final byte[] data;

    public ByteArrayImageInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public long length() {
        return data.length;
    }

    @Override
    public int read() {
        // Each byte read clears the bit offset, as ImageInputStream requires.
        bitOffset = 0;
        return streamPos < data.length ? data[(int) streamPos++] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        bitOffset = 0;
        if (streamPos >= data.length) {
            // At the end of the data a zero-length read gives 0 instead of -1.
            return len == 0 ? 0 : -1;
        }
        // For example, a 10-byte array read at position 8 with len 5 copies 2 bytes and returns 2.
        int n = (int) Math.min(len, data.length - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }
}
