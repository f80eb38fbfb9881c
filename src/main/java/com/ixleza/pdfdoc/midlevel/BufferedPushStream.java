package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A generalized buffered push stream - accepts data and transparently buffers
 * it, pushing the buffer to the next filter when full or when flushed.
 *
 */
@AtalaInternal
public class BufferedPushStream {
    /**
     * The filter whose next filter receives the buffered bytes.
     */
    private final PushFilter sink;
    /**
     * The current buffer contents, created by filling it.
     */
    private byte[] buffer;
    /**
     * The number of bytes stored in the buffer right now.
     */
    private int count;
    /**
     * The size of the buffer, bytes are written when the buffer fills or when
     * no more data will be written.
     */
    private final int capacity;
    /**
     * The number of bytes accepted since the last reset (hence, the length
     * of the stream).
     */
    private int bytesWritten;

    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = unscramble(encoded[i]);
        }
    }

    // Restores a string stored in scrambled form.
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    
    /**
     * Create a new buffered stream, given the sink and the capacity of
     * the buffer.  The capacity is the maximum amount of data to store in
     * the buffer, it must be greater than zero.
     *
     * @param sink the ultimate destination
     * @param capacity the size of the buffer.
     */
    public BufferedPushStream(PushFilter sink, int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.sink = sink;
        this.capacity = capacity;
        buffer = new byte[this.capacity];
        reset();
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Take the given number of bytes from the source and write them into
     * the buffer.  If the buffer fills while writing, write it out and continue.
     * Returns the number of bytes written, which is the same as the argument.
     * It is possible due to failure of the stream to throw an exception, but
     * unlikely.
     * @param source the data source
     * @param offset the offset in the data to start reading at
     * @param count the number of bytes to read from the data
     * @return the number of bytes written
     */
    public int write(byte[] source, int offset, int count) throws IOException {
        // pour the source into the buffer
        for(int i=0; i < count; i++) {
            if (this.count >= capacity) {
                // write out the contents of the buffer.
                flushBuffer();
            }
            buffer[this.count++] = source[i+offset];
        }
        bytesWritten += count;
        return count;
    }

    /**
     * Reset the internal buffer state without writing anything.
     * 
     */
    public void reset() {
        count = 0;
        bytesWritten = 0;
    }

    /**
     * Write the contents of the buffer to the next filter and reset it.
     * @throws IOException
     */
    private void flushBuffer() throws IOException {
        if (count == 0) {
            // Nothing to do
            return;
        }
        PushFilter target = sink.getNext();
        if (target == null) {
            throw new NullPointerException(strings[1]);
        }
        // Write the bytes into the target
        target.push(buffer, 0, this.count);
        count = 0;
    }

    /**
     * Flush the buffer and make sure that it is written to the next Level.
     * 
     * @return the number of bytes written
     * @throws IOException
     */
    public int flush() throws IOException {
        flushBuffer();
        return bytesWritten;
    }
}
