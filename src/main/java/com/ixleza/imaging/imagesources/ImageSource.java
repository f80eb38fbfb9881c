package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A sequence of images handed out one at a time; each acquired image is released when its user is done with it.
 */
public abstract class ImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    public abstract void release(AtalaImage image);

    public abstract boolean getTotalImagesKnown();

    public abstract int getTotalImages();
}
