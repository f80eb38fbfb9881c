package org.jpedal.parser.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jpedal.color.ColorSpace2;
import org.jpedal.exception.PdfException;
import org.jpedal.external.ImageHandler;
import org.jpedal.external.XFormHandler;
import org.jpedal.io.DisplayFactory;
import org.jpedal.io.ImageStore;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.ContentParser;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ParserState;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.render.Renderer;

/**
 * Base of the image XObject decoders: the state the content parser sets for the image being drawn (graphics
 * state, colour space, data size, kind of image), decoding through the colour space, and the stores for images
 * kept instead of drawn and for image positions.
 */
public abstract class ImageDecoderBase {

	/** image caching and key settings, from the options flag (1: cache images, 2: add a suffix to keys) */
	static class Options {
		final boolean cacheImages;
		final boolean addKeySuffix;

		Options(int flag) {
			cacheImages = (flag & 1) == 1;
			addKeySuffix = (flag & 2) == 2;
		}
	}

	/** positions of placed JPX/JBIG2 images: name, page, x, y, width, height */
	static class ImageLocations {
		final List<Object[]> entries = new ArrayList<>();

		void add(String name, int page, float x, float y, int w, int h) {
			entries.add(new Object[]{name, page, x, y, w, h});
		}
	}

	final Options options;

	final ObjectReader objectReader;

	final ImageHandler customImageHandler;

	final PageInfo pageInfo;

	final String keyPrefix;

	int pageIndex;

	PdfGraphicsState graphicsState = new PdfGraphicsState();

	ParserState parserState;

	Renderer renderer;

	ColorSpace2 colorSpace;

	ImageData imageData;

	boolean isDCT, isJPX, isMask, isJBIG2;

	boolean removeSinglePixelImages = true;

	boolean renderImages = true;

	String imageName;

	String currentImage;

	final List<String> errorMessages = new ArrayList<>();

	final ImageLocations imageLocations = new ImageLocations();

	final Map<String, Integer> imageRefs = new HashMap<>();

	/** images kept rather than drawn */
	final ImageStore savedImages = new ImageStore();

	ImageDecoderBase(int optionsFlag, ObjectReader pdfFile, ImageHandler customImageHandler, XFormHandler xForms,
			DisplayFactory dispFactory, ContentParser parser, int fullPageWidth, PageInfo pageInfo, String fileName,
			String extractionMode) {
		this.options = new Options(optionsFlag);
		this.objectReader = pdfFile;
		this.customImageHandler = customImageHandler;
		this.pageInfo = pageInfo;
		this.keyPrefix = fileName;
	}

	/** decode and draw or keep the image; returns the pointer past it */
	public abstract int processImage(String rawKey, int imagePointer, FormDictionary imageObj) throws PdfException;

	/** the image of the data in the current colour space, JPEG data read as such; errors go to the error messages */
	BufferedImage decodeImage(FormDictionary imageObj, String ref, byte[] data, boolean isPrinting, String key) {
		return org.jpedal.parser.image.utils.ImageDecoder.decodeImage(key, imageData.getWidth(), imageData.getHeight(), isDCT,
				colorSpace, data, null, imageData, imageObj, errorMessages::add, parserState);
	}

	void saveImage(BufferedImage image, String ref) {
		savedImages.saveImage(ref, image);
	}

	/** keep the image at the size it is placed on the page */
	void saveScaledImage(BufferedImage image, String ref) {
		int w = Math.max(1, (int) Math.abs(graphicsState.matrix[0][0]));
		int h = Math.max(1, (int) Math.abs(graphicsState.matrix[1][1]));
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		scaled.createGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		savedImages.saveImage(ref, scaled);
	}
}
