/*
 * Presents bytes start to start + length - 1 of a base ImageInputStream as a stream of its own
 * that begins at position 0. Each read seeks the base to start plus the inherited streamPos, so
 * every read moves the base stream's position, and no read goes past length.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An ImageInputStream that shows a byte range of another ImageInputStream as a stream of its own,
 * starting at position 0.
 */
@AtalaInternal
public class SubrangeImageInputStream extends ImageInputStreamImpl {
    private final ImageInputStream base;
    private final long start;
    private final int length;

    public SubrangeImageInputStream(ImageInputStream base, long start, int length) {
        super();
        this.base = base;
        this.start = start;
        this.length = length;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public int read() throws IOException {
        // At or past the end of the range this returns -1 without touching the base stream.
        if (streamPos >= length)
            return -1;
        base.seek(start + streamPos);
        int value = base.read();
        if (value >= 0)
            streamPos++;
        return value;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (streamPos >= length)
            return -1;
        base.seek(start + streamPos);
        // The request is clipped to the bytes left in the range: with length 10, streamPos 8 and
        // len 5, at most 2 bytes are read.
        int read = base.read(buf, off, (int) Math.min(len, length - streamPos));
        if (read > 0)
            streamPos += read;
        return read;
    }
}
