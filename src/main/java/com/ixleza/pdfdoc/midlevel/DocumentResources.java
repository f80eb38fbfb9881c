package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Something with a resource dictionary: a page or a form.
 */
@AtalaInternal
public interface DocumentResources {

	PdfDictionary getResources();
}
