package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes images to files.
 */
public class ImageHandler {

	public static void saveImage(BufferedImage image, String format, String fileName) throws IOException {
		if (!ImageIO.write(image, format, new File(fileName))) {
			throw new IOException("no writer for " + format);
		}
	}
}
