package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Which crypt filter applies to the content being decrypted.
 */
@AtalaInternal
public enum CryptoOptions {
    STRINGS, STREAMS
}
