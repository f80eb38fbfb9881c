/*
 * Holds the byte size of one tracked allocation, fixed at construction.
 */
package com.ixleza.imaging.memory;

class MemoryEntry {
    private final long size;

    MemoryEntry(MemoryEntryCollection owner, Object key, long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
