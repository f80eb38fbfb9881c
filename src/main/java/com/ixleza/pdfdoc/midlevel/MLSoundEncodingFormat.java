package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The encoding format (/E) of a sound stream.
 */
@AtalaInternal
public enum MLSoundEncodingFormat {
    RAW, SIGNED, MU_LAW, A_LAW
}
