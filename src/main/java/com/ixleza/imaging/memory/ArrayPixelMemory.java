/*
 * Holds a whole image in one byte array and copies scanline data between that array and caller
 * buffers at offsetToFirstScanline + y * rowStride + offset. The constructor validates its sizes,
 * allocates the array and registers its size with PixelMemoryTracker under a fresh token.
 * disposeManagedResources reports that token freed and drops the array. Accessors call straight
 * back into the read and write methods, and llClone builds a separately tracked instance before
 * copying the bytes.
 */
package com.ixleza.imaging.memory;

/**
 * An implementation of pixel memory that keeps all of the data in memory as a
 * large array of bytes.
 */
public class ArrayPixelMemory extends PixelMemory {
    private byte[] pixels;

    long memorySize;
    int offsetToFirstScanline;
    int height;
    int rowStride;
    /**
     * A new Object per instance keeps each allocation's tracker entry distinct, clones included.
     */
    Object trackingToken;

    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked with a five-step key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public ArrayPixelMemory(long memorySize, int height, int rowStride, int offsetToFirstScanline) {

        if (memorySize <= 0)
            throw new IllegalArgumentException(MESSAGES[2]);

        // Keeps the later int cast from wrapping; 3,000,000,000 would otherwise become
        // -1,294,967,296.
        if (memorySize >= Integer.MAX_VALUE)
            throw new IllegalArgumentException(MESSAGES[5]);

        if (offsetToFirstScanline < 0)
            throw new IllegalArgumentException(MESSAGES[3]);

        // generate an error if this is not 32 bit aligned
        if ((offsetToFirstScanline & 3) != 0) {
            // Reached when either low bit is set: an offset of 6 gives 6 & 3 = 2 and is rejected,
            // while 8 gives 0 and passes.
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        if (height <= 0)
            throw new IllegalArgumentException(MESSAGES[4]);

        if (rowStride <= 0)
            throw new IllegalArgumentException(MESSAGES[0]);

        this.memorySize = memorySize;
        this.height = height;
        this.rowStride = rowStride;
        this.offsetToFirstScanline = offsetToFirstScanline;

        // Java zero-fills new arrays, so fresh memory starts as all-zero bytes.
        pixels = new byte[(int)memorySize];

        // Create an token for memory tracking
        trackingToken = new Object();

        // Registration comes after every check, so a rejected constructor leaves nothing tracked.
        PixelMemoryTracker.getMemory().memoryAllocated(trackingToken, memorySize);
    }

    public ArrayPixelMemory(int height, int rowStride) {
        // Widening to long before multiplying means 50,000 by 50,000 gives 2,500,000,000, which
        // the size check then rejects instead of seeing a wrapped value.
        this((long)rowStride * height, height, rowStride, 0);
    }

    @Override
    protected void disposeManagedResources() {
        // Repeat calls find the array already null and return early, so the tracker hears of the
        // free at most once.
        if (pixels == null) {
            return;
        }
        PixelMemoryTracker.getMemory().memoryFreed(trackingToken);
        pixels = null;
    }

    @Override
    protected void disposeUnmanagedResources() {
    }

    @Override
    protected int llGetHeight() {
        return height;
    }

    @Override
    protected int llGetRowStride() {
        return rowStride;
    }

    @Override
    protected PixelAccessor llGetPixelAccessor(PixelMemory$PixelAccessorReleasedReceiver receiver) {
        return new ArrayPixelAccessor(this, receiver);
    }

    @Override
	protected PixelMemory llClone() {
        // Going through the constructor revalidates the fields and tracks a separate allocation;
        // the new array is then replaced by a copy of these bytes.
        ArrayPixelMemory copy = new ArrayPixelMemory(memorySize, height, rowStride, offsetToFirstScanline);

        copy.pixels = pixels.clone();

        return copy;
    }

    public boolean llReadFromScanline(int y, int offset, byte[] buffer, int srcOffset, int length) {
        // With offset 0 to the first scanline, rowStride 400, y 2 and offset 12, the index is 812;
        // System.arraycopy throws if the range leaves either array, so true follows a completed
        // copy.
        int index = offsetToFirstScanline + y * rowStride + offset;

        System.arraycopy(pixels, index, buffer, srcOffset, length);

        return true;
    }

    public boolean llWriteToScanline(int y, int offset, byte[] buffer, int srcOffset, int length) {
        int index = offsetToFirstScanline + y * rowStride + offset;

        System.arraycopy(buffer, srcOffset, pixels, index, length);
        return true;
    }
}
