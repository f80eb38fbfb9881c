package org.jpedal.parser.image.data;

/**
 * Size of the raw image data in pixels.
 */
public class ImageData {

	private final int width;

	private final int height;

	public ImageData(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
