package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound stream: samples with their rate (/R).
 */
@AtalaInternal
public class Sound extends PdfStream {
    public Sound(byte[] samples, int rate) {
        super(samples);
        put("Type", PdfNameObject.fromString("Sound"));
        put("R", new PdfNumber(rate));
    }
}
