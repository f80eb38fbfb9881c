/*
 * Exports the clipped images of every page of a PDF. It first merges any image whose origin point
 * (x, y) falls inside another image's box into one composite, then writes each remaining image
 * once per configured sheet, together with a small metadata text file. The static export method
 * builds an instance, calls prepareOutput to parse the height/directory pairs into the static
 * sheetCount, scaleHeights and outputDirs, and then opens the PDF. The per-page work in openFile
 * ends in writeTile, which reads that static state, so prepareOutput must run first. Because the
 * sheet settings are static, every instance in the JVM shares them.
 */
package org.jpedal.examples.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.jpedal.color.RenderingSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.examples.handlers.ImageHandler;
import org.jpedal.io.ImageConverter;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

public class ImageSheetExporter extends ImageLoaderBase {

	private static final String EMPTY_STRING = "";
	/**
	 * Number of height/directory pairs, shared by all instances; validateArgs and prepareOutput
	 * both assign it.
	 */
	private static int sheetCount;
	/**
	 * Target pixel height for each sheet, by sheet index; a value of zero or less keeps images at
	 * their original size.
	 */
	private static float[] scaleHeights;
	/**
	 * Output directory for each sheet, built as the main output directory plus that sheet's
	 * subdirectory name.
	 */
	private static String[] outputDirs;
	/**
	 * Opaque fill colour used in writeTile when a format needs transparency flattened away.
	 */
	private static final Color background = Color.WHITE;

	public ImageSheetExporter(String fileName) {
		super(fileName);
		// Runs the overridden initDecoder, so clipped-image mode is set before the base class
		// initialises the decoder.
		initDecoder();
	}

	public ImageSheetExporter(byte[] data) {
		super(data);
		initDecoder();
	}

	public BufferedImage getPageImage(int pageNumber, int imageNumber) throws PdfException {
		// Resolves the image's name on the page first, then loads it through readImage.
		return readImage(pageNumber, getImageName(pageNumber, imageNumber));
	}

	public BufferedImage readImage(int pageNumber, String name) throws PdfException {
		// The page must be selected before the image store lookup, because names are only
		// meaningful for the current page.
		setPage(pageNumber);
		return this.decoder.getImageStore().loadImage(messages[39] + name);
	}

	/**
	 * Extract all of the images on PDF pages and write it out to files in a specific format
	 *
	 * @param inputPDF     path to input PDF file
	 * @param outputDir    path to directory of output image files
	 * @param outputFormat format to be used for the extracted images
	 * @throws PdfException a general purpose exception for any errors which occur whilst processing a PDF file
	 */
	public static void export(String inputPDF, String outputDir, String outputFormat, String[] sheetHeightAndDirs) throws PdfException {
		// The order matters: output settings must exist before the PDF is opened, and close runs
		// only after processing returns.
		ImageSheetExporter exporter = new ImageSheetExporter(inputPDF);
		exporter.prepareOutput(outputDir, outputFormat, sheetHeightAndDirs);
		exporter.openPath(inputPDF);
		exporter.close();
	}

	private void prepareOutput(String outputDir, String outputFormat, String[] sheets) throws PdfException {

		//ensure outputDir ends in / or \
		if (!outputDir.endsWith(fileSeparator)) {
			outputDir += fileSeparator;
		}

		//set output type
		formatName = outputFormat;

		// Entries come in pairs (height at 2i, directory at 2i+1), so a trailing unpaired entry is
		// ignored by the integer division.
		sheetCount = sheets.length / 2;

		scaleHeights = new float[sheetCount];
		outputDirs = new String[sheetCount];

		//make sure directories for images exist
		for (int i = 0; i < sheetCount; i++) {

			try {
				scaleHeights[i] = Float.parseFloat(sheets[i * 2]);
			} catch (Exception e) {
				// A height that is not a float aborts the export, reporting both the parse error
				// and the offending text.
				throw new PdfException(messages[1] + e + messages[3] + sheets[i * 2]);
			}

			try {
				outputDirs[i] = outputDir + sheets[i * 2 + 1];
				if (!outputDirs[i].endsWith(EMPTY_STRING)) {
					if (!outputDirs[i].endsWith(EMPTY_STRING)) {
						outputDirs[i] += fileSeparator;
					}
				}
				// Sheet subdirectories are created on demand, unlike the main output directory,
				// which validateArgs requires to exist already.
				File imgDir = new File(outputDirs[i]);
				if (!imgDir.exists()) {
					imgDir.mkdirs();
				}
			} catch (Exception e) {
				throw new PdfException(messages[0] + e + messages[2] + sheets[i * 2 + 1]);
			}
		}
	}

	@Override
	void openFile(String filename) throws PdfException {

        /*
		 * open File and extract images
		 */
		if (load()) {

            /*
			 * extract data from pdf
             */
			int pageCount = getPageCount();

			try {

				// Pages are numbered from 1, so the loop runs from 1 up to and including
				// pageCount.
				for (int i = 1; i < pageCount + 1; i++) {

					DebugLog.write(Messages.getMessage(messages[28]) + ' ' + i);

					// This call also selects page i, which the pageData accessors in the loop
					// below rely on.
					int pageImageCount = getImageCount(i);

					if (pageImageCount > 0) {
						DebugLog.write(messages[25] + i + messages[32] + pageImageCount + messages[30]);
					} else {
						DebugLog.write(messages[37] + i);
					}

					DebugLog.write(messages[36]);

					float[] imageXs = new float[pageImageCount];
					float[] imageYs = new float[pageImageCount];
					float[] imageWs = new float[pageImageCount];
					float[] imageHs = new float[pageImageCount];

					//copies of the images' original positions
					float[] oImageXs = new float[pageImageCount];
					float[] oImageYs = new float[pageImageCount];
					float[] oImageHs = new float[pageImageCount];

					String[] imageNames = new String[pageImageCount];
					BufferedImage[] pageImages = new BufferedImage[pageImageCount];
					boolean[] isOriginal = new boolean[pageImageCount];

					//get details from Images
					for (int m = 0; m < pageImageCount; m++) {
						imageNames[m] = getImageName(i, m);
						imageXs[m] = pageData.getImageX(m);
						oImageXs[m] = pageData.getImageX(m);
						imageYs[m] = pageData.getImageY(m);
						oImageYs[m] = pageData.getImageY(m);
						imageWs[m] = pageData.getImageWidth(m);
						imageHs[m] = pageData.getImageHeight(m);
						oImageHs[m] = pageData.getImageHeight(m);
						// A load may yield null; the merge and write steps below skip null images.
						pageImages[m] = readImage(i, imageNames[m]);
					}

					//trawl through images to find completely inclusive encompassing images or intersections
					boolean hasUpdated = true;

					boolean[] isContained = new boolean[pageImageCount];
					// For each surviving box, the list of image indices drawn into it, including
					// itself; null when nothing was merged into it.
					ArrayList[] slaveImages = new ArrayList[pageImageCount];

					// Repeats full scans until a pass makes no merge. Each merge marks one more
					// image as contained, so the loop ends after at most pageImageCount - 1
					// merges.
					while (hasUpdated) {

						hasUpdated = false;

						for (int k = 0; k < pageImageCount; k++) {
							for (int l = 0; l < pageImageCount; l++) {

								// Images already absorbed, or ones that failed to load, take no
								// further part in merging.
								if (k == l || isContained[k] || isContained[l] || pageImages[k] == null ||
										pageImages[l] == null) {
									continue;
								}

								// Only k's origin is tested, inclusively, against l's box; k's far
								// corner may lie outside it.
								boolean bWithinX = imageXs[k] >= imageXs[l] && imageXs[k] <= imageXs[l] + imageWs[l];
								boolean bWithinY = imageYs[k] >= imageYs[l] && imageYs[k] <= imageYs[l] + imageHs[l];

								if (!bWithinX || !bWithinY) {
									continue;
								}

								// Because k's origin is not below l's, the merged box keeps l's
								// start and takes the larger of the two ends. Example: l =
								// (0,0,100,50) and k = (80,40,40,30) give l = (0,0,120,70).
								float newStartX = imageXs[l];
								float newStartY = imageYs[l];
								float newEndX = imageXs[k] + imageWs[k];

								float possibleEndX = (imageXs[l] + imageWs[l]);
								if (newEndX < possibleEndX) {
									newEndX = possibleEndX;
								}

								float newEndY = imageYs[k] + imageHs[k];
								float possibleEndY = (imageYs[l] + imageHs[l]);
								if (newEndY < possibleEndY) {
									newEndY = possibleEndY;
								}

								float width = newEndX - newStartX;
								float height = newEndY - newStartY;

								imageXs[l] = newStartX;
								imageYs[l] = newStartY;
								imageWs[l] = width;
								imageHs[l] = height;
								isOriginal[l] = true;
								if (slaveImages[l] == null) {
									slaveImages[l] = new ArrayList<>(pageImageCount);
									slaveImages[l].add(l);
								}
								// The receiving box lists itself first, then k; if k had already
								// absorbed others, their indices (including k again) are folded in
								// and k's list is dropped.
								slaveImages[l].add(k);
								isContained[k] = true;

								if (slaveImages[k] != null) {
									slaveImages[l].addAll(Arrays.asList(slaveImages[k].toArray()));
									isOriginal[k] = false;
									slaveImages[k] = null;
								}

								// Both loop bounds are set past the end to stop this pass, because
								// the grown box may now contain images that were tested earlier.
								hasUpdated = true;

								//break and start again
								k = pageImageCount;
								l = pageImageCount;
							}
						}
					}

					//create new images that encompass previously consumed images
					for (int m = 0; m < pageImageCount; m++) {
						if (slaveImages[m] != null) {

							float upperMostX = imageXs[m];
							float upperMostY = imageYs[m];

							// The canvas is the merged box truncated to whole pixels.
							BufferedImage encompassingImage = new BufferedImage((int) imageWs[m], (int) imageHs[m], BufferedImage.TYPE_INT_ARGB);
							Graphics2D g2 = encompassingImage.createGraphics();

							g2.setRenderingHints(RenderingSettings.hints);

							// Sorting places duplicate indices next to each other, so the
							// lastIndex check draws each image only once.
							Collections.sort(slaveImages[m]);

							int lastIndex = -1;

							for (Object o : slaveImages[m].toArray()) {
								int idx = (Integer) o;
								if (lastIndex != idx) {
									int newX = (int) (imageXs[idx] - upperMostX);
									// Flips PDF's bottom-up y to image top-down y. Example: in box
									// (0,0,120,70), an image at y=40 with h=30 gets 70 + (-40 + 0
									// - 30) = 0, the top row.
									int newY = encompassingImage.getHeight() + (int) (-imageYs[idx] + upperMostY - imageHs[idx]);
									g2.drawImage(pageImages[idx], newX, newY, (int) imageWs[idx], (int) imageHs[idx], null);
									lastIndex = idx;

									// Parts drawn into the composite are cleared so they are not
									// written out separately.
									pageImages[idx] = null;
								}
							}

							pageImages[m] = encompassingImage;
						}
					}

					//write files to disk
					for (int m = 0; m < pageImageCount; m++) {
						if (pageImages[m] != null) {
							// The info string records the box's left, top (y + h), right (x + w)
							// and bottom (y) coordinates for the metadata file.
							writeTile(filename, i, messages[33] + imageXs[m] + messages[24] + messages[34] + (imageYs[m] + imageHs[m]) + messages[35] +
									messages[29] + (imageXs[m] + imageWs[m]) + messages[27] + messages[38] + imageYs[m] + messages[26],
									imageNames[m], pageImages[m], m);
						}
					}

					//dispose of page objects
					decoder.flushObjectValues(true);
				}
			} catch (Exception e) {
				// Any failure stops the remaining pages, so one bad page ends the whole document's
				// export.
				decoder.closePdfFile();

				DebugLog.write(messages[31] + e.getMessage());
				e.printStackTrace();
			}
		}

		// Runs whether load succeeded or not, and also after the close in the catch block.
		decoder.closePdfFile();
	}

	private void writeTile(String sourcePath, int page, String info, String name, BufferedImage pageImage, int imageNumber) {

		// The same image is written once per sheet, and each sheet catches its own failures, so
		// one failing sheet does not stop the others.
		for (int i = 0; i < sheetCount; i++) {

			try {

				if (pageImage != null) {

					int lastPos = sourcePath.lastIndexOf('\\');

					if (lastPos == -1) {
						lastPos = sourcePath.lastIndexOf('/');
					}

					if (lastPos == -1) {
						lastPos = 0;
					}

					// Cuts from the last separator (or index 0) and drops the last four
					// characters. Example: "/docs/a.pdf" gives "/a"; a path shorter than four
					// characters throws, and that sheet is skipped.
					String baseImgName = sourcePath.substring(lastPos, sourcePath.length() - 4);
					String name_imgNumber = outputDirs[i] + baseImgName + '_' + page + '_' + imageNumber;

					BufferedImage imageOut = pageImage;
					float scale = 1;
					int origHeight = pageImage.getHeight();
					if (scaleHeights[i] > 0) {
						scale = scaleHeights[i] / origHeight;
						// Images are never enlarged. A sheet height of 100 on a 400-pixel image
						// gives scale 0.25, while a 50-pixel image keeps scale 1 and stays
						// unchanged.
						if (scale > 1) {
							scale = 1;
						} else {
							// A width of -1 makes AWT keep the aspect ratio; the result is copied
							// into an ARGB BufferedImage because getScaledInstance returns a plain
							// Image.
							Image img = imageOut.getScaledInstance(-1, (int) scaleHeights[i], Image.SCALE_SMOOTH);
							imageOut = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
							imageOut.createGraphics().drawImage(img, 0, 0, null);
						}
					}

					//flatten onto an opaque background for this format
					if (formatName.startsWith(messages[12])) {

						// The flattened image is RGB with no alpha, filled first so transparent
						// pixels become the background colour.
						int w = imageOut.getWidth();
						int h = imageOut.getHeight();
						BufferedImage finalImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
						Graphics2D g = (Graphics2D) finalImage.getGraphics();

						g.setPaint(background);
						g.fillRect(0, 0, w, h);

						g.drawImage(imageOut, 0, 0, null);

						imageOut = finalImage;
					}

					// Images of custom type are converted first, because the writer may not handle
					// TYPE_CUSTOM.
					if (imageOut.getType() == BufferedImage.TYPE_CUSTOM) {
						imageOut = ImageConverter.convertCustomType(imageOut);
					}

					//save as filename + _page_imageNumber
					try {


						// A failed image write is only logged, and only when debug logging is on;
						// the metadata file is still written.
						ImageHandler.saveImage(imageOut, formatName, name_imgNumber + '.' + formatName);

					} catch (IOException ex) {

						if (DebugLog.isEnabled()) {
							DebugLog.write(messages[16] + ex);
						}
					}

					File xmlFile = new File(name_imgNumber + messages[19]);
					OutputStreamWriter xmlTags;
					xmlTags = new OutputStreamWriter(new FileOutputStream(xmlFile), messages[22]);
					xmlTags.write(messages[7]);

					xmlTags.write(messages[14]);

					xmlTags.write(messages[8]);

					xmlTags.write(messages[20]);
					xmlTags.write(messages[23]);

					xmlTags.write(info);

					xmlTags.write(messages[15] + sourcePath + messages[5]);

					// Records the height before and after scaling, plus the factor used, so
					// positions can be mapped back to the page.
					xmlTags.write(messages[6] + origHeight + messages[4]);

					xmlTags.write(messages[11] + imageOut.getHeight() + messages[21]);

					xmlTags.write(messages[9] + scale + messages[10]);

					xmlTags.write(messages[18]);
					xmlTags.close();
				}

			} catch (Exception e) {

				DebugLog.write(messages[17] + e + messages[13]);
			}
		}
	}

	/**
	 * Command line version of the clipped image exporter, which also writes metadata
	 * for each image.
	 * <br><br>
	 *
	 * @param args args[0] = pathToPdfFile :: String with full path to PDF file <br><br>
	 *             args[1] = imageOutputDirectory :: String with full path to output directory <br><br>
	 *             args[2] = imageFormat :: format of the written images <br><br>
	 *             args[3...] = pairs of sheet height and sheet output directory <br><br>
	 */
	public static void main(String[] args) {

		String[] sheetHeightAndDirs = validateArgs(args);

		try {
			export(args[0], args[1], args[2], sheetHeightAndDirs);
		} catch (PdfException ex) {
			// Checked PDF failures are rethrown unchecked, so main ends with an uncaught
			// exception.
			throw new RuntimeException(ex);
		}
	}

	private static String[] validateArgs(String[] args) throws RuntimeException {
		// Valid counts are 3 fixed arguments plus at least one height/directory pair, so the total
		// must be odd and at least 5.
		if (args.length < 5 || (args.length % 2) != 1) { //1 input + 2*sets of height and directory

			// Java's remainder keeps the sign, so for 0 to 2 arguments this is -1 or 0, and those
			// cases fall through to the usage text; an unpaired count such as 4 or 6 gives 1 and
			// throws immediately.
			if (((args.length - 3) % 2) == 1) {
				throw new RuntimeException(messages[42]);
			}

			System.out.println(messages[50]);

			System.out.println(messages[47]);

			System.out.println(messages[51]);

			throw new RuntimeException(messages[43]);
		} else {

			DebugLog.write(messages[46]);
			DebugLog.write(messages[52] + args[0]);
			DebugLog.write(messages[48] + args[1]);
			DebugLog.write(messages[45] + args[2]);
			DebugLog.write(messages[40] + args[3] + messages[41] + args[4] + '<');

			// Every even offset after the three fixed arguments must be a height matching the
			// pattern in messages[49]; odd offsets are directory names and are copied unchecked.
			sheetCount = (args.length - 3) / 2;
			String[] generalOutPuts = new String[sheetCount * 2];
			for (int i = 0; i < generalOutPuts.length; i++) {
				DebugLog.write(args[3 + i]);
				if (((i % 2) == 0)) { //assumed float number

					if (!args[i + 3].matches(messages[49])) {
						throw new RuntimeException(messages[53] + args[i + 3]);
					}
				}
				generalOutPuts[i] = args[i + 3];
			}

			//check folder exists
			File tileOut = new File(args[1]);
			// The main output directory must already exist; only the sheet subdirectories are
			// created later.
			if (!tileOut.exists()) {
				throw new RuntimeException(messages[44]);
			}
			return generalOutPuts;
		}
	}

	@Override
	void initDecoder() {
		// Must be set before the base initialisation, which reads sourceType.
		this.sourceType = ImageMode.CLIPPED_IMAGES;
		super.initDecoder();
	}

	public int getImageCount(int pageNumber) throws PdfException {
		// Selects the page first, because pageData describes only the current page.
		setPage(pageNumber);
		return pageData.getImageCount();
	}

	public String getImageName(int pageNumber, int imageNumber) throws PdfException {
		setPage(pageNumber);
		return pageData.getImageName(imageNumber);
	}

	/**
	 * Decoded text table, used by index throughout the class.
	 */
	private static final String[] messages;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", ""
		};
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			// Each entry is decoded once at class load, so every later lookup is a plain array
			// read.
			messages[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// The key repeats every five characters by position, so equal characters at different
			// positions can encode differently; XOR is its own inverse, so applying decode twice
			// returns the input.
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interned, so decoded strings equal to other constants share one instance.
		return new String(chars).intern();
	}
}
