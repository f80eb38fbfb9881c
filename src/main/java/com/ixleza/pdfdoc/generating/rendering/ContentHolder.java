package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

/**
 * A renderable whose content stream bytes are ready made.
 */
public interface ContentHolder {

	StoredStream getContent();
}
