/*
 * Merges a run of source bits into destination bits with XOR, writing each result back in place,
 * so a set source bit flips the matching destination bit.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.BitRows;

class BitwiseXorMergeCommand extends OverlayBitMerger {
    final OverlayMergedCommand command;
    private BitwiseXorMergeCommand(OverlayMergedCommand command) {
        super(command, null);
        this.command = command;
    }

    @Override
    public void merge(byte[] destBuffer, byte[] srcBuffer, int destBitIndex, int srcBitIndex, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            int s = BitRows.getBitInRow(srcBuffer, srcBitIndex+i);
            int d = BitRows.getBitInRow(destBuffer, destBitIndex+i);
            // For example, s=1 and d=1 give 0, s=1 and d=0 give 1, and a zero source bit keeps the
            // destination bit as it was.
            BitRows.setBitInRow(destBuffer,  destBitIndex+i, (s ^ d) != 0);
        }
    }

    // package-level entry to the private constructor
    BitwiseXorMergeCommand(OverlayMergedCommand command, MergerAccess access) {
        this(command);
    }
}
