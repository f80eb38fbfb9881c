/*
 * Keeps a map from caller-supplied keys to MemoryEntry records holding a byte size, so a size
 * recorded by add can be read back and forgotten in one step by removeEntry. Keys match by equals
 * and hashCode, so a plain Object token matches only itself.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

/**
 * Tracks memory entries and their sizes by key.
 */
public class MemoryEntryCollection {
    HashMap<Object,MemoryEntry> entries;

    private static final String[] MESSAGES = {
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked with a five-step key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public MemoryEntryCollection() {
        entries = new HashMap<Object,MemoryEntry>();
    }

    public boolean hasEntry(Object key) {
        if (key == null)
            return false;

        return entries.containsKey(key);
    }

    public void add(Object key, long size) {
        // put replaces any entry under the same key, so adding a key twice keeps the later size.
        entries.put(key, new MemoryEntry(this, key, size));
    }

    public long removeEntry(Object key) {
        // hasEntry answers false for null, but here null throws; an absent key also throws, with
        // its toString appended to the message.
        if (key == null)
            throw new IllegalArgumentException(MESSAGES[1]);

        if (!entries.containsKey(key))
            throw new IllegalArgumentException(MESSAGES[0] + key.toString());

        MemoryEntry entry = entries.remove(key);
        return entry.getSize();
    }
}
