package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Finds named resources (fonts, images ...) for a content stream.
 */
@AtalaInternal
public interface PdfResourceLookup {
    Object getResource(ResourceType type, String name);

    Object getResourceClass(ResourceType type);
}
