package org.jpedal.io;

import java.awt.image.BufferedImage;

/**
 * Turns images of a custom type into ARGB images the image writers take.
 */
public class ImageConverter {

	public static BufferedImage convertCustomType(BufferedImage image) {
		BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		converted.createGraphics().drawImage(image, 0, 0, null);
		return converted;
	}
}
