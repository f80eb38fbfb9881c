package org.jpedal.color;

import java.awt.Color;
import java.awt.Paint;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.objects.raw.FormDictionary;

/**
 * A PDF colour space: turns colour values into the current colour and image data into images. This base
 * converts through its java.awt colour space (sRGB unless a subclass sets another).
 */
public class ColorSpace2 implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	protected int componentCount = 3;

	protected transient ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

	protected float cyan, magenta, yellow, black;

	protected float[] rawValues;

	protected Color currentColor = Color.BLACK;

	protected boolean decodingImage;

	private int type;

	/** the type of the alternate space, where there is one */
	protected int subtype;

	private boolean generateImages = true;

	private boolean inverted;

	protected void setType(int type) {
		this.type = type;
	}

	public int getID() {
		return type;
	}

	public int getSubtype() {
		return subtype;
	}

	public ColorSpace getColorSpace() {
		return colorSpace;
	}

	public Paint getColor() {
		return currentColor;
	}

	public void setGenerateImages(boolean generateImages) {
		this.generateImages = generateImages;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public boolean hasTransparency() {
		return false;
	}

	/** back to the initial colour, black */
	public void reset() {
		rawValues = null;
		currentColor = Color.BLACK;
		resetCache();
	}

	public void resetCache() {
	}

	public void clearCache() {
		resetCache();
	}

	/** patterns are not drawn by this colour model: nothing to set up */
	public void setPattern(Map<String, Object> pageData, float offsetX, float offsetY, float[][] matrix) {
	}

	/** patterns are not drawn by this colour model: nothing to set up */
	public void setGraphicsState(PdfGraphicsState gs) {
	}

	public void setFromStrings(String[] values, int count) {
		float[] f = new float[count];
		for (int i = 0; i < count; i++) {
			f[i] = Float.parseFloat(values[i]);
		}
		setColor(f, count);
	}

	public void setColor(float[] values, int count) {
		rawValues = values.clone();
		float[] f = new float[colorSpace.getNumComponents()];
		System.arraycopy(values, 0, f, 0, Math.min(count, f.length));
		float[] rgb = colorSpace.toRGB(f);
		currentColor = inverted ? new Color(1 - rgb[0], 1 - rgb[1], 1 - rgb[2]) : new Color(rgb[0], rgb[1], rgb[2]);
	}

	/** the image of the data, JPEG data read as such; null when images are not generated */
	public BufferedImage toImage(byte[] data, int w, int h, float[] decode, int dataWidth, int dataHeight, boolean isJpeg,
			FormDictionary form) {
		if (!generateImages) {
			return null;
		}
		if (isJpeg) {
			try {
				return ImageIO.read(new ByteArrayInputStream(data));
			} catch (IOException e) {
				return null;
			}
		}
		return createImage(data, w, h, decode, dataWidth, dataHeight);
	}

	public BufferedImage toImageChecked(byte[] data, int w, int h, float[] decode, int dataWidth, int dataHeight,
			int narrowOutputTo8) throws PdfException {
		return createImage(data, w, h, decode, dataWidth, dataHeight);
	}

	/** RGB bytes for w * rows pixels of this space's components */
	public byte[] toRgbBytes(byte[] data, int rows, int w, boolean alreadySeen) {
		int pixels = Math.min(w * rows, data.length / componentCount);
		byte[] rgb = new byte[pixels * 3];
		float[] f = new float[componentCount];
		for (int p = 0; p < pixels; p++) {
			for (int c = 0; c < componentCount; c++) {
				f[c] = (data[p * componentCount + c] & 255) / 255f;
			}
			float[] out = colorSpace.toRGB(f);
			for (int c = 0; c < 3; c++) {
				rgb[p * 3 + c] = (byte) Math.round(out[c] * 255);
			}
		}
		return rgb;
	}

	public byte[] decodeImage(byte[] data) {
		return decodeData(data);
	}

	/** image data of this space as RGB bytes */
	protected byte[] decodeData(byte[] data) {
		return componentCount == 3 ? data : toRgbBytes(data, 1, data.length / componentCount, true);
	}

	/**
	 * the image of 1 or 8 bit data, dataWidth by dataHeight pixels of this space's components; a decode array
	 * starting with 1 inverts the values
	 */
	protected BufferedImage createImage(byte[] data, int w, int h, float[] decode, int dataWidth, int dataHeight) {
		int samples = dataWidth * dataHeight * componentCount;
		byte[] values = data;
		if (data.length < samples) {
			values = unpackBits(data, dataWidth * componentCount, dataHeight);
		}
		if (decode != null && decode.length > 0 && decode[0] == 1) {
			values = values.clone();
			for (int i = 0; i < values.length; i++) {
				values[i] = (byte) (255 - (values[i] & 255));
			}
		}
		byte[] rgb = componentCount == 1 ? null : toRgbBytes(values, dataHeight, dataWidth, false);
		BufferedImage image = new BufferedImage(dataWidth, dataHeight, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < dataHeight; y++) {
			for (int x = 0; x < dataWidth; x++) {
				int p = y * dataWidth + x;
				int argb;
				if (rgb == null) {
					int g = values[p] & 255;
					argb = (g << 16) | (g << 8) | g;
				} else {
					argb = ((rgb[p * 3] & 255) << 16) | ((rgb[p * 3 + 1] & 255) << 8) | (rgb[p * 3 + 2] & 255);
				}
				image.setRGB(x, y, argb);
			}
		}
		return image;
	}

	/** one byte (0 or 255) per bit, rows padded to whole bytes */
	private static byte[] unpackBits(byte[] data, int samplesPerRow, int rows) {
		byte[] out = new byte[samplesPerRow * rows];
		int rowBytes = (samplesPerRow + 7) / 8;
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < samplesPerRow; x++) {
				int bit = (data[y * rowBytes + x / 8] >> (7 - x % 8)) & 1;
				out[y * samplesPerRow + x] = (byte) (bit * 255);
			}
		}
		return out;
	}

	/** the image of 8 bit data of this space, width by height pixels */
	protected BufferedImage createFallbackImage(byte[] data, int width, int height, float[] decode) {
		return createImage(data, width, height, decode, width, height);
	}

	@Override
	public ColorSpace2 clone() {
		try {
			return (ColorSpace2) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
