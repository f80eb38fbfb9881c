/*
 * The shared instance from getMemory totals the allocation sizes registered by token and keeps the
 * largest total reached. Counters change under the instance lock, and the event is built there but
 * sent after the lock is let go, so listeners run unlocked.
 */
package com.ixleza.imaging.memory;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sums the pixel memory in use, keeps its high-water mark and tells listeners of each change.
 */
public class PixelMemoryTracker {
    private static final PixelMemoryTracker memory = new PixelMemoryTracker();

    private final MemoryEntryCollection entries = new MemoryEntryCollection();
    private final CopyOnWriteArrayList<MemoryUseEventListener> listeners = new CopyOnWriteArrayList<MemoryUseEventListener>();
    private long memoryInUse;
    private long highWatermark;

    public static PixelMemoryTracker getMemory() {
        return memory;
    }

    public void addMemoryUseEventListener(MemoryUseEventListener listener) {
        listeners.add(listener);
    }

    public synchronized long getMemoryInUse() {
        return memoryInUse;
    }

    public synchronized long getHighWatermark() {
        return highWatermark;
    }

    public void memoryAllocated(Object token, long size) {
        MemoryUseEvent event;
        synchronized (this) {
            entries.add(token, size);
            memoryInUse += size;
            highWatermark = Math.max(highWatermark, memoryInUse);
            event = new MemoryUseEvent(this, memoryInUse, highWatermark, size);
        }
        fire(event);
    }

    public void memoryFreed(Object token) {
        MemoryUseEvent event;
        synchronized (this) {
            // Unknown or already freed tokens are ignored, so a double free sends no event and
            // leaves the total alone.
            if (!entries.hasEntry(token)) {
                return;
            }
            long size = entries.removeEntry(token);
            memoryInUse -= size;
            // The high-water mark never drops and the event's change is negative: freeing 400 of
            // 1000 bytes gives 600 in use and a change of -400.
            event = new MemoryUseEvent(this, memoryInUse, highWatermark, -size);
        }
        fire(event);
    }

    private void fire(MemoryUseEvent event) {
        for (MemoryUseEventListener listener : listeners) {
            listener.memoryUseEventOccurred(event);
        }
    }
}
