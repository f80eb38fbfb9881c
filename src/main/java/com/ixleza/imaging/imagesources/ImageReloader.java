package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * Brings back an image that was let go; dispose frees what it kept the image in.
 */
public interface ImageReloader {
    AtalaImage reload();

    void dispose();
}
