/*
 * Layers row copies over subclass hooks that read, write, acquire and release the scanlines of a
 * pixel memory. Each getter returns a new array of row-stride length. Read-only and write calls
 * first flush any checked-out row, so they see and keep its edits. After release, every row call
 * throws.
 */
package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

/**
 * Reads and writes the scanlines of a pixel memory. The buffer handed out by
 * acquireScanline is written back when the next scanline is acquired, or on
 * releaseScanline, release or dispose.
 */
public abstract class PixelAccessor implements Disposable {
    private final PixelMemory memory;
    private final PixelMemory$PixelAccessorReleasedReceiver receiver;
    /**
     * The checked-out copy and its row; null and -1 when none is out.
     */
    private byte[] scanline;
    private int scanlineY = -1;
    private boolean released;
    private boolean disposed;

    protected PixelAccessor(PixelMemory memory, PixelMemory$PixelAccessorReleasedReceiver receiver) {
        this.memory = memory;
        this.receiver = receiver;
    }

    public final PixelMemory getPixelMemory() {
        return memory;
    }

    public final byte[] acquireScanline(int y) {
        checkUsable(y);
        releaseScanline();
        llAcquireScanline(y);
        // The copy is filled from memory first, so bytes the caller leaves untouched are written
        // back unchanged.
        byte[] buffer = new byte[memory.getRowStride()];
        llReadFromScanline(y, 0, buffer, 0, buffer.length);
        scanline = buffer;
        scanlineY = y;
        return buffer;
    }

    /**
     * Writes the acquired scanline back to the memory.
     */
    public final void releaseScanline() {
        if (scanline != null) {
            llWriteToScanline(scanlineY, 0, scanline, 0, scanline.length);
            llReleaseScanline(scanlineY, 1);
            scanline = null;
            scanlineY = -1;
        }
    }

    public final byte[] getReadOnlyScanline(int y) {
        checkUsable(y);
        releaseScanline();
        byte[] buffer = new byte[memory.getRowStride()];
        llReadFromScanline(y, 0, buffer, 0, buffer.length);
        return buffer;
    }

    public final void writeScanline(int y, byte[] buffer) {
        checkUsable(y);
        releaseScanline();
        // Buffers longer than the row stride are cut to it; shorter ones write only their own
        // length.
        llWriteToScanline(y, 0, buffer, 0, Math.min(buffer.length, memory.getRowStride()));
    }

    public final void release() throws PixelMemoryException {
        // Repeat calls return early, so the receiver is told at most once.
        if (released) {
            return;
        }
        releaseScanline();
        released = true;
        receiver.release(this);
    }

    @Override
    public final void dispose() {
        if (disposed) {
            return;
        }
        // release runs first, so the checked-out row is flushed before the subclass frees its
        // resources.
        release();
        disposeManagedResources();
        disposeUnmanagedResources();
        // This is set last: if a hook throws, a later dispose reruns the hooks while release stays
        // a no-op.
        disposed = true;
    }

    private void checkUsable(int y) {
        if (released) {
            throw new IllegalStateException();
        }
        // Checked before any write-back, so a bad index leaves the checked-out row unflushed.
        if (y < 0 || y >= memory.getHeight()) {
            throw new IndexOutOfBoundsException(String.valueOf(y));
        }
    }

    protected abstract int llAcquireScanline(int y);

    protected abstract void llReleaseScanline(int y, int lines);

    protected abstract void disposeManagedResources();

    protected abstract void disposeUnmanagedResources();

    protected abstract boolean llReadFromScanline(int y, int offset, byte[] buffer, int srcOffset, int length);

    protected abstract boolean llWriteToScanline(int y, int offset, byte[] buffer, int srcOffset, int length);
}
