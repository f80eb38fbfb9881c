/*
 * Presents an ordered list of ImageInputStreams as one continuous stream, with positions counted
 * across all members in turn. The bulk read drains the current member and, once that member's
 * position equals its length, moves currentIndex to the next member and rewinds it to zero. seek
 * maps a global position to a member index and local offset by summing member lengths, and length
 * reports that same sum. Reads and seeks share currentIndex and the inherited streamPos.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An InputStream that joins a number of ImageInputStreams
 *
 */
@AtalaInternal
public class ConcatImageInputStream extends ImageInputStreamImpl {
    /**
     * Members in concatenation order; getStreams returns this list itself, so streams added
     * through it join the sequence.
     */
    private ArrayList<ImageInputStream> streams = new ArrayList<>();
    /**
     * Index of the member currently read from; starts at 0.
     */
    private int currentIndex;

    public ConcatImageInputStream() {
        super();
    }

    public ConcatImageInputStream(List<ImageInputStream> wrapped) {
        super();
        this.streams.addAll(wrapped);
        try {
            // Rewinds the first member so reading begins at its start; an empty list makes get(0)
            // throw IndexOutOfBoundsException, while an IOException here is ignored.
            wrapped.get(0).seek(0L);
        } catch (IOException e) {
        }
    }

    public final List<ImageInputStream> getStreams() {
        return streams;
    }
    
    @Override
    public long length() {
        long sum = 0;
        for (ImageInputStream stream:streams) {
            try {
                // A member whose length() throws adds nothing to the total.
                sum += stream.length();
            } catch (IOException e) {
            }
        }
        return sum;
    }
    
    @Override
    public int read() throws IOException {
        byte[] oneByte = new byte[1];
        // Routes through the bulk read so member switching lives in one place; masking with 0xff
        // yields 0..255 instead of a sign-extended negative byte.
        int filled = read(oneByte, 0, 1);
        if (filled != 1) {
            return -1;
        } else {
            return oneByte[0] & 0xff;
        }
    }
    
    @Override
    public int read(byte[] buf, int start, int length) throws IOException {

        ImageInputStream stream = streams.get(currentIndex);
        int total = 0;
        while (true) {
            int read = stream.read(buf, start, length);
            // A member's end-of-stream result is counted as zero bytes so the counters below are
            // not decreased.
            if (read < 0)
                read = 0;
            total += read;
            start += read;
            streamPos += read;
            length -= read;
            if (length == 0)
                break;
            // Keeps reading the same member until its position reaches its length.
            if (stream.getStreamPosition() != stream.length())
                continue;
            // Example: members of 10 and 5 bytes, reading 12 from 0: the first pass gets 10,
            // leaving 2; member 0 is exhausted, so member 1 is rewound and supplies the last 2.
            if (currentIndex != streams.size() - 1) {
                stream = streams.get(++currentIndex);
                stream.seek(0L);
            } else {
                break;
            }
        }
        // Returns -1 only when bytes were requested and none arrived; a zero-length request
        // returns 0.
        return total == 0 && length > 0 ? -1 : total;
    }

    @Override
    public void seek(long position) throws IOException {
        checkClosed();
        if (position < flushedPos)
            throw new IndexOutOfBoundsException(message);
        long sum = 0;
        for (int i=0; i<streams.size(); ++i) {
            // First member whose cumulative end reaches the position wins: with lengths 10 and 5,
            // seek(12) skips member 0 (sum 10) and seeks member 1 to offset 2; seek(10) lands at
            // the end of member 0.
            if (sum + streams.get(i).length() >= position) {
                currentIndex = i;
                streamPos = position;
                streams.get(i).seek(position-sum);
                break;
            } else {
                sum += streams.get(i).length();
            }
        }
    }
    private final static String message = unmask("");

    // Reverses the XOR masking applied to the stored string
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
