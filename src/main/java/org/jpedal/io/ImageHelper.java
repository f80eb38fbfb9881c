package org.jpedal.io;

import java.awt.image.BufferedImage;

/**
 * Gives images a type the image transforms take: ARGB for custom, indexed and 16-bit images.
 */
public class ImageHelper {

	public static BufferedImage convertImage(BufferedImage image) {
		switch (image.getType()) {
			case BufferedImage.TYPE_INT_RGB:
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_BYTE_GRAY:
				return image;
			default:
				return ImageConverter.convertCustomType(image);
		}
	}
}
