/*
 * Reads and writes single pixels of packed 1-bit rows, where pixel i is bit 7 - i % 8 of byte i /
 * 8.
 */
package com.ixleza.imaging.internals;

/**
 * Bit access in 1-bit rows, most significant bit first.
 */
public final class BitRows {
    private BitRows() {
    }

    public static int getBitInRow(byte[] row, int index) {
        return (row[index >> 3] >> (7 - (index & 7))) & 1;
    }

    public static boolean getBitBoolInRow(byte[] row, int index) {
        return getBitInRow(row, index) != 0;
    }

    public static void setBitInRow(byte[] row, int index, boolean value) {
        // Index 10 gives mask 0x80 >> 2 = 0x20 in byte 1.
        int bit = 0x80 >> (index & 7);
        if (value) {
            row[index >> 3] |= bit;
        } else {
            row[index >> 3] &= ~bit;
        }
    }
}
