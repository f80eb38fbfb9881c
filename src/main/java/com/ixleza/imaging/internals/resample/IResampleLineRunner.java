package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.SourceLineBuffer;

/**
 * Makes one destination row from the source rows.
 */
public interface IResampleLineRunner {
    void resampleLine(int destY, SourceLineBuffer source, byte[] destRow);
}
