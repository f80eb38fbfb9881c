package com.ixleza.imaging.memory;

/** A factory that manages a default or user-defined allocator to produce pixel memory
objects.

 A parameter object is passed to the allocator with all of the parameters
 of the allocation. It should always be accessed via the singleton.
*/
public class PixelMemoryFactory {

    private Object allocatorLock = new Object();
    private static PixelMemoryFactory instance =  new PixelMemoryFactory();

    private PixelMemoryAllocator allocator;
    private Object allocatorObject;

    public static PixelMemoryFactory getFactory() {
        return instance;
    }

    private PixelMemoryFactory() {
        allocator = new DefaultPixelMemoryAllocator(this);
    }

    public final PixelMemory allocate(PixelMemoryFactoryParameters parameters) {
        synchronized (allocatorLock) {
            return allocator.allocate(parameters, allocatorObject);
        }
    }

    public final PixelMemoryAllocator getAllocator() {
        return allocator;
    }

    public final void setAllocator(PixelMemoryAllocator value) {
        synchronized (allocatorLock) {
            if (value == null) {
                throw new IllegalArgumentException();
            }
            allocator = value;
        }
    }

    public final Object getAllocatorObject() {
        return allocatorObject;
    }

    public final void setAllocatorObject(Object value) {
        allocatorObject = value;
    }
}
