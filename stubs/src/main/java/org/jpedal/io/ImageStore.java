package org.jpedal.io;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (engine): the images of the decoded page, kept by name.
 */
public class ImageStore {

	private final Map<String, BufferedImage> images = new HashMap<>();

	public void saveImage(String name, BufferedImage image) {
		images.put(name, image);
	}

	public BufferedImage loadImage(String name) {
		return images.get(name);
	}

	public void flush() {
		images.clear();
	}
}
