package com.ixleza.annotate.renderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Where annotations are rendered: the graphics of a BufferedImage.
 */
public class BufferedImageRenderEnvironment {
    private final Graphics2D graphics;

    public BufferedImageRenderEnvironment(BufferedImage image) {
        graphics = image.createGraphics();
    }

    public Graphics2D getGraphics() {
        return graphics;
    }
}
