/*
 * Packs values into a byte stream most significant bit first, holding up to seven pending bits in
 * bitBuffer and their count in bitCount. writeBits fills and flushes each byte as it completes,
 * writeByte and writeBytes skip the buffer when no bits are pending, and end must be called last
 * to flush a trailing partial byte. Stream failures surface as UncheckedIOException.
 */
package com.fenrevia.image;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A helper class to write simple bitwise data to an output stream.
 */
public class BitWriter
{
    private final OutputStream output;
    private int bitBuffer;
    private int bitCount;
    private static final String invalidBitCountMessage;
    
    public BitWriter(final OutputStream output) {
        this.output = output;
    }
    
    /**
     * Pads a pending partial byte with zero bits and writes it out.
     */
    public void end() {
        // Shifts in zero bits until the byte is full. For example, with bitCount 5 the buffer
        // shifts three times, leaving the five pending bits at the top. Does nothing when bitCount
        // is 0.
        while (this.bitCount > 0) {
            this.bitBuffer <<= 1;
            if (++this.bitCount == 8) {
                try {
                    this.output.write(this.bitBuffer);
                }
                catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
                this.bitBuffer = 0;
                this.bitCount = 0;
            }
        }
    }
    
    /**
     * Writes the lowest totalBits of data, highest first, in chunks sized to fill the current
     * byte; a count of 0 writes nothing. With bitCount 6, writing 0b101 as 3 bits first takes 0b10
     * to complete and flush a byte, then leaves 1 pending with bitCount 1.
     */
    public void writeBits(final int data, int totalBits) {
        if (totalBits < 0 || totalBits > 32) {
            throw new IllegalArgumentException(BitWriter.invalidBitCountMessage);
        }
        while (totalBits > 0) {
            final int bitsToWriteNow = Math.min(totalBits, 8 - this.bitCount);
            final int bitsToWriteNowMask = (1 << bitsToWriteNow) - 1;
            final int t = data >>> totalBits - bitsToWriteNow;
            this.bitBuffer = (this.bitBuffer << bitsToWriteNow | (t & bitsToWriteNowMask));
            this.bitCount += bitsToWriteNow;
            totalBits -= bitsToWriteNow;
            if (this.bitCount == 8) {
                try {
                    this.output.write(this.bitBuffer);
                }
                catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
                this.bitBuffer = 0;
                this.bitCount = 0;
            }
        }
    }
    
    /**
     * Only an aligned byte goes straight to the stream. Otherwise its eight bits pass through
     * writeBits, whose masks drop the sign extension of negative bytes.
     */
    public void writeByte(final byte data) {
        if (this.bitCount == 0) {
            try {
                this.output.write(data);
            }
            catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        else {
            this.writeBits(data, 8);
        }
    }
    
    public void writeBytes(final byte[] data) {
        if (this.bitCount == 0) {
            try {
                this.output.write(data);
            }
            catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        else {
            for (final byte b : data) {
                this.writeByte(b);
            }
        }
    }
    
    static {
        invalidBitCountMessage = "".intern();
    }
}
