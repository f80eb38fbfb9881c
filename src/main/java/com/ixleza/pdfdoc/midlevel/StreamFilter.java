package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The filters a stream's data is encoded with, written under their PDF names.
 */
@AtalaInternal
public enum StreamFilter {
    FLATE_DECODE("FlateDecode"), CCITT_FAX_DECODE("CCITTFaxDecode"), DCT_DECODE("DCTDecode"), LZW_DECODE("LZWDecode"),
    RUN_LENGTH_DECODE("RunLengthDecode"), JPX_DECODE("JPXDecode"), JBIG2_DECODE("JBIG2Decode");

    private final String pdfName;

    StreamFilter(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
