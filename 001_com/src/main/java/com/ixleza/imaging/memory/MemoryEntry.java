package com.ixleza.imaging.memory;

class MemoryEntry {
    private final MemoryEntryCollection owner;
    private final Object key;
    private final long size;

    MemoryEntry(MemoryEntryCollection owner, Object key, long size) {
        this.owner = owner;
        this.key = key;
        this.size = size;
    }

    public Object getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }
}
