package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the image commands. apply checks the properties, brings the source into a pixel format the
 * command supports, lets the command build its destination and then do its work.
 */
public abstract class ImageCommand {
    private ProgressEventHandler progress;

    public ProgressEventHandler getProgress() {
        return progress;
    }

    public void setProgress(ProgressEventHandler progress) {
        this.progress = progress;
    }

    public abstract PixelFormat[] getSupportedPixelFormats();

    protected abstract void verifyProperties(AtalaImage source);

    /**
     * The destination image, or null when the command makes its result itself or works in place.
     */
    protected abstract AtalaImage constructFinalImage(AtalaImage source);

    /**
     * Does the work; returns the result, or null when the result is dest (or, without dest, the source).
     */
    protected abstract AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle rect,
            AtomicReference<ImageResults> results);

    /**
     * The format the source is brought into before the command runs: by default its own.
     */
    protected PixelFormat selectPreferredPixelFormat(AtalaImage source, PixelFormat destFormat,
            PixelFormat[] possibles) {
        return destFormat;
    }

    public ImageResults apply(AtalaImage image) {
        if (image == null) {
            throw new IllegalArgumentException();
        }
        verifyProperties(image);
        PixelFormat[] supported = getSupportedPixelFormats();
        PixelFormat format = selectPreferredPixelFormat(image, image.getPixelFormat(), supported);
        if (!java.util.Arrays.asList(supported).contains(format)) {
            throw new IncompatiblePixelFormatException(format.toString());
        }
        AtalaImage work = format == image.getPixelFormat() ? image : image.getChangedPixelFormat(format);
        AtalaImage dest = constructFinalImage(work);
        AtomicReference<ImageResults> results = new AtomicReference<ImageResults>();
        AtalaImage made = performActualCommand(work, dest, new Rectangle(0, 0, work.getWidth(), work.getHeight()),
                results);
        if (results.get() == null) {
            results.set(new ImageResults(made != null ? made : dest != null ? dest : work));
        }
        if (work != image && work != results.get().getImage()) {
            work.dispose();
        }
        return results.get();
    }
}
