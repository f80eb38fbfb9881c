package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The filters a stream's data can be encoded with.
 */
@AtalaInternal
public enum StreamFilter {
	FLATE_DECODE, CCITT_FAX_DECODE, DCT_DECODE, LZW_DECODE, RUN_LENGTH_DECODE, JPX_DECODE, JBIG2_DECODE
}
