package com.ixleza.imaging.imageprocessing;

/**
 * Merges a run of overlay bits into the bits of a destination row, for OverlayMergedCommand.
 */
abstract class OverlayBitMerger {
    OverlayBitMerger(OverlayMergedCommand command, MergerAccess access) {
    }

    public abstract void merge(byte[] destBuffer, byte[] srcBuffer, int destBitIndex, int srcBitIndex, int pixelCount);
}
