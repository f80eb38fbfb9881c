package com.ixleza.imaging.memory;

/**
 * A pixel accessor that works by delegating directly to the parent pixel memory.
 * Since the memory buffer is entirely memory resident there is no need to
 * manage any locks or allocations for portions of the memory.
 */
public class ArrayPixelAccessor extends PixelAccessor {
    private ArrayPixelMemory pixelMemory;

    public ArrayPixelAccessor(ArrayPixelMemory memory, PixelMemory$PixelAccessorReleasedReceiver receiver) {
        super(memory, receiver);
        pixelMemory = memory;
    }

    @Override
    protected int llAcquireScanline(int y) {
        return 1;
    }

    @Override
    protected void llReleaseScanline(int y, int lines) {
        // No op
    }

    @Override
    protected void disposeManagedResources() {
        // No op
    }

    @Override
    protected void disposeUnmanagedResources() {
        // No op
    }

    @Override
    protected boolean llReadFromScanline(int y, int offset, byte[] buffer, int srcOffset, int length) {
        return pixelMemory.llReadFromScanline(y, offset, buffer, srcOffset, length);
    }

    @Override
    protected boolean llWriteToScanline(int y, int offset, byte[] buffer, int srcOffset, int length) {
        return pixelMemory.llWriteToScanline(y, offset, buffer, srcOffset, length);
    }
}
