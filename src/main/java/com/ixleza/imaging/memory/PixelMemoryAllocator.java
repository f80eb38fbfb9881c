package com.ixleza.imaging.memory;

/**
 * A class that can be derived from to control the allocation of pixel
 * memory programmatically.
 */
public class PixelMemoryAllocator {
    /**
     * The default implementation does not allocate anything.
     *
     * @param parameters Parameters describing the PixelMemory that will be
     * created.
     * @param allocatorObject An object that is given to the PixelMemory object factory
     * as a parameter. The property is set via \ref PixelMemoryFactory.setAllocatorObject.
     * @return null
     */
	@SuppressWarnings("unused")
	public PixelMemory allocate(PixelMemoryFactoryParameters parameters, Object allocatorObject) {
		return null;
	}
}
