package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * The outcome of an ImageCommand: the resulting image.
 */
public class ImageResults {
    private final AtalaImage image;

    public ImageResults(AtalaImage image) {
        this.image = image;
    }

    public AtalaImage getImage() {
        return image;
    }
}
