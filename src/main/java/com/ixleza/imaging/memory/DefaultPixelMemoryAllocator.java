package com.ixleza.imaging.memory;

/**
 * The allocator the factory uses unless another is set: memory-resident byte arrays.
 */
public class DefaultPixelMemoryAllocator extends PixelMemoryAllocator {
    public DefaultPixelMemoryAllocator(PixelMemoryFactory factory) {
    }

    @Override
    public PixelMemory allocate(PixelMemoryFactoryParameters p, Object allocatorObject) {
        return new ArrayPixelMemory(p.getNumBytes(), p.getHeight(), p.getRowStride(), p.getOffsetToFirstScanline());
    }
}
