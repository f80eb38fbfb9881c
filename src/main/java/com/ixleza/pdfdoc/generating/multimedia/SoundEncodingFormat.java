package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.MLSoundEncodingFormat;
import com.ixleza.products.AtalaInternal;

/**
 * The encoding of a sound's samples.
 */
public enum SoundEncodingFormat {
    /** Unsigned values in the range 0 to 2^B - 1. */
    RAW(MLSoundEncodingFormat.RAW),
    /** Twos-complement values. */
    SIGNED(MLSoundEncodingFormat.SIGNED),
    /** mu-law encoded samples. */
    MULAW(MLSoundEncodingFormat.MU_LAW),
    /** A-law encoded samples. */
    ALAW(MLSoundEncodingFormat.A_LAW);

    private final MLSoundEncodingFormat mlFormat;

    SoundEncodingFormat(MLSoundEncodingFormat mlFormat) {
        this.mlFormat = mlFormat;
    }

    @AtalaInternal
    public static SoundEncodingFormat fromMLSoundEncodingFormat(MLSoundEncodingFormat format) {
        for (SoundEncodingFormat f : values()) {
            if (f.mlFormat == format) {
                return f;
            }
        }
        return RAW;
    }

    @AtalaInternal
    public MLSoundEncodingFormat toMLSoundEncodingFormat() {
        return mlFormat;
    }
}
