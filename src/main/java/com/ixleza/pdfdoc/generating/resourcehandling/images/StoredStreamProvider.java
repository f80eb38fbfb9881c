package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * A maker of the streams that compressed image data is stored in.
 */
public interface StoredStreamProvider {
    StoredStream makeStream();
}
