package com.ixleza.imaging.imageprocessing;

/**
 * Token that only OverlayMergedCommand hands out, to make the bit mergers.
 */
final class MergerAccess {
    MergerAccess() {
    }
}
