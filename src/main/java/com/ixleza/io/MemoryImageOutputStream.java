/*
 * Keeps written bytes in a growable array. One cursor, streamPos, serves both reading and writing.
 * size marks the furthest byte ever written, so seeking back and overwriting never shortens the
 * stream. toByteArray copies out the first size bytes.
 */
package com.ixleza.io;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * A seekable ImageOutputStream held in memory, readable back as an ImageInputStream.
 */
@AtalaInternal
public class MemoryImageOutputStream extends ImageOutputStreamImpl {
    /**
     * Starts at 1024 bytes; ensure enlarges the array before any write that would overrun it.
     */
    private byte[] data = new byte[1024];
    /**
     * Count of valid bytes; array slots past it hold no written data.
     */
    private int size;

    @Override
    public long length() {
        return size;
    }

    @Override
    public int read() {
        bitOffset = 0;
        return streamPos < size ? data[(int) streamPos++] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        bitOffset = 0;
        if (streamPos >= size) {
            return len == 0 ? 0 : -1;
        }
        int n = (int) Math.min(len, size - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }

    @Override
    public void write(int b) {
        bitOffset = 0;
        ensure(streamPos + 1);
        data[(int) streamPos++] = (byte) b;
        // size only ever grows, so bytes after an overwritten range stay part of the stream.
        size = (int) Math.max(size, streamPos);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        bitOffset = 0;
        ensure(streamPos + len);
        System.arraycopy(b, off, data, (int) streamPos, len);
        streamPos += len;
        size = (int) Math.max(size, streamPos);
    }

    private void ensure(long capacity) {
        if (capacity > data.length) {
            // The array grows to the larger of the needed capacity and double its length. For
            // example, writing 3000 bytes at position 0 into 1024 grows it to 3000, while writing
            // 10 bytes at position 1020 grows it to 2048.
            data = Arrays.copyOf(data, (int) Math.max(capacity, data.length * 2L));
        }
    }

    /**
     * The bytes written so far.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }
}
