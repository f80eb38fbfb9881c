package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes images to files.
 */
public class ImageHandler {

	/** the image of encoded data (e.g. JPEG) ImageIO can read; null if it cannot */
	public static BufferedImage decode(byte[] data, int w, int h, float[] decode, int dataWidth, int dataHeight) {
		try {
			return ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveImage(BufferedImage image, String format, String fileName) throws IOException {
		if (!ImageIO.write(image, format, new File(fileName))) {
			throw new IOException("no writer for " + format);
		}
	}
}
