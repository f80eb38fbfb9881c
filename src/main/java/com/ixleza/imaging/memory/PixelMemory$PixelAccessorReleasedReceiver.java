/*
 * Holds the PixelMemory an accessor belongs to; its release method has an empty body.
 */
package com.ixleza.imaging.memory;

public class PixelMemory$PixelAccessorReleasedReceiver {
    final PixelMemory memory;

    public PixelMemory$PixelAccessorReleasedReceiver(PixelMemory memory) {
        this.memory = memory;
    }

    public void release(PixelAccessor accessor) throws PixelMemoryException {
    }
}
