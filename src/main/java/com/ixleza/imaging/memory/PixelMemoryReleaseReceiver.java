package com.ixleza.imaging.memory;

/**
 * Takes a released accessor off its memory's list and drops the lock it held.
 */
class PixelMemoryReleaseReceiver extends PixelMemory$PixelAccessorReleasedReceiver {

    PixelMemoryReleaseReceiver(PixelMemory memory) {
        super(memory);
    }

    @Override
    public void release(PixelAccessor accessor) throws PixelMemoryException {
        boolean removed;
        synchronized (PixelMemory.getAccessorsLock(memory)) {
            removed = PixelMemory.getAccessors(memory).remove(accessor);
        }
        if (removed) {
            memory.unlock();
        }
    }
}
