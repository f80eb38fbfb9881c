/*
 * Merges a run of source bits into destination bits with OR: destination bit destBitIndex+i ends
 * set if it or source bit srcBitIndex+i was set, and cleared otherwise.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.BitRows;

class BitwiseOrMergeCommand extends OverlayBitMerger {
    final OverlayMergedCommand command;
    private BitwiseOrMergeCommand(OverlayMergedCommand command) {
        super(command, null);
        this.command = command;
    }
    @Override
    public void merge(byte[] destBuffer, byte[] srcBuffer, int destBitIndex, int srcBitIndex, int pixelCount) {
        // A pixelCount of zero or less leaves the destination untouched.
        for (int i = 0; i < pixelCount; i++) {
            boolean s = BitRows.getBitBoolInRow(srcBuffer, srcBitIndex+i);
            // When the source bit is set, the short-circuit skips reading the destination bit.
            if (s || BitRows.getBitBoolInRow(destBuffer, destBitIndex+i)) {
                BitRows.setBitInRow(destBuffer, destBitIndex+i, true);
            }
            else {
                BitRows.setBitInRow(destBuffer, destBitIndex+i, false);
            }
        }
    }

    // package-level entry to the private constructor
    BitwiseOrMergeCommand(OverlayMergedCommand command, MergerAccess access) {
        this(command);
    }
}
