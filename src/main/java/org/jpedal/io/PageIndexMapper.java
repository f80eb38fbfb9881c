package org.jpedal.io;

import java.awt.image.BufferedImage;

/**
 * The images of a multi-image file, one per page index.
 */
public class PageIndexMapper {

	private final BufferedImage[] images;

	public PageIndexMapper(BufferedImage... images) {
		this.images = images;
	}

	public BufferedImage getImage(int index) {
		return index >= 0 && index < images.length ? images[index] : null;
	}
}
