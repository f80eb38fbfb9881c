package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * A command that writes its result into a new blank image of the source's size, format and palette.
 */
public abstract class ImageRegionCommand extends ImageCommand {
    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        return source.getAllocatedCopy(source.getSize());
    }
}
