package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.joltimage.pdfdoc.bridge.AtalaImageCompressor;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.MidPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfStreamDictionary;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Encoder for PDF: writes each image as an image object shown on a page of its own size.
 */
public class PdfEncoder extends ImageEncoder {
	private PdfCodecCompression compression = new PdfCodecCompression(PdfCompressionType.AUTO);
	private PdfDocumentType documentType = PdfDocumentType.NORMAL;

	/**
	 * Construct the PDF encoder; images get the best compression for their pixel format.
	 */
	public PdfEncoder() {
		super();
		ImagingProduct.checkLicense();
		JoltPdfEncoderProduct.checkLicense();
	}

	/**
	 * Construct the PDF encoder for PdfCodecCompression.
	 */
	public PdfEncoder(PdfCodecCompression compression) {
		this();
		this.compression = compression;
	}

	public final PdfDocumentType getDocumentType() {
		return documentType;
	}

	public final void setDocumentType(PdfDocumentType documentType) {
		this.documentType = documentType;
	}

	static PixelFormat[] pixelFormats = {
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_4BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_16BPP_GRAYSCALE,
		PixelFormat.PIXEL_24BPP_BGR,
		PixelFormat.PIXEL_32BPP_CMYK
	};

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return pixelFormats;
	}

	/**
	 * Save the image as a one-page PDF, returning the number of bytes written.
	 */
	@Override
	public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler proghandler) throws IOException {
		return save(stream, Collections.singletonList(image));
	}

	/**
	 * Save the images as a PDF of one page each, returning the number of bytes written.
	 */
	public int save(ImageOutputStream stream, List<AtalaImage> images) throws IOException {
		List<PdfImage> pdfImages = new ArrayList<PdfImage>();
		for (AtalaImage image : images)
			pdfImages.add(new PdfImage(image, compression.getCompression()));
		return write(stream, new PdfImageListSource(pdfImages));
	}

	/**
	 * Save the images of the source as a PDF of one page each, returning the number of bytes written.
	 */
	public int save(ImageOutputStream stream, ImageSource images) throws IOException {
		return write(stream, new ImageSourceImages(images));
	}

	/**
	 * Whether a PDF 1.4 reader takes the image: not under JPX, nor with 16-bit samples.
	 */
	public boolean isPdf14Compatible(AtalaImage image, ImageFilter filter) {
		return filter != ImageFilter.JPX && image.getPixelFormat() != PixelFormat.PIXEL_16BPP_GRAYSCALE;
	}

	public boolean areAllPdf14Compatible(List<PdfImage> images) {
		for (PdfImage image : images)
			if (!isPdf14Compatible(image.getImage(), image.getCompression()))
				return false;
		return true;
	}

	private int write(ImageOutputStream stream, PdfImageSource source) throws IOException {
		long start = stream.getStreamPosition();
		PdfDocumentWriter writer = new PdfDocumentWriter(stream);
		writer.setVersion(source.getPdfVersion(this));
		writer.writeDocumentHeader();
		MidPdfWriteContext catalog = new MidPdfWriteContext();
		while (source.hasMoreImages()) {
			AtalaImage image = source.acquireNext();
			try {
				PdfImage pdfImage = source.getPdfImage();
				pdfImage.setJpegQuality(compression.getJpegQuality());
				double version = source.getCurrentImagePdfVersion(this);
				if (version > writer.getVersion())
					writer.conditionallyThrowOnBadVersion(version);
				// the image data goes out now, so that the image can be released
				writer.writeObjectEarly(pdfImage);
				catalog.getPages().add(page(image, pdfImage));
			} finally {
				source.release(image);
			}
		}
		writer.writeDocument(catalog, false);
		return (int) (stream.getStreamPosition() - start);
	}

	// a page of the image's size in points showing the image over all of it
	private static PageNode page(AtalaImage image, PdfImage pdfImage) {
		PdfBounds size = AtalaImageCompressor.imageSize(image);
		float w = (float) size.getWidth();
		float h = (float) size.getHeight();
		PageNode page = new PageNode();
		page.setMediaBox(new Rectangle2D.Float(0, 0, w, h));
		DelayableObject xObjects = new DelayableObject();
		xObjects.getExtraEntries().put("Im0", pdfImage);
		page.getResources().getExtraEntries().put("XObject", xObjects);
		byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);
		page.getExtraEntries().put("Contents", new PdfStreamDictionary(new ByteArrayImageInputStream(content)));
		return page;
	}
}
