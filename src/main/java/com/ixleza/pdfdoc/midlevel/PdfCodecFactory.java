package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Makes the encoder of a stream filter.
 */
@AtalaInternal
public interface PdfCodecFactory {
    PushFilter createEncoder(StreamFilter filter);
}
