package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The ICC profile stream of an ICCBased colour space.
 */
@AtalaInternal
public class IccColorSpaceStream extends PdfStream implements BaseColorSpace {

	public IccColorSpaceStream() {
		super(new byte[0]);
	}

	/** Takes the entries, and the data of a stream, of a dictionary read from a document. */
	public void initializeFromPdfDictionary(PdfDictionary source) {
		getEntries().putAll(source.getEntries());
		if (source instanceof PdfStream) {
			setData(((PdfStream) source).getData());
		}
	}
}
