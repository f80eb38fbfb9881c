package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stand-in for the product's PDF page rasterizer (a renderer, not rebuilt here):
 * PDFBox reads the document and renders each page as a 24-bit image at 96 dpi.
 */
public class PdfDecoder extends MultiFramedImageDecoder {
	private static final float DPI = 96f;

	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		long streamPosition = stream.getStreamPosition();
		byte[] magic = new byte[5];
		int count = stream.read(magic);
		stream.seek(streamPosition);
		return count == 5 && new String(magic, "US-ASCII").equals("%PDF-");
	}

	@Override
	public int getFrameCount(ImageInputStream stream) throws IOException {
		try (PDDocument document = load(stream)) {
			return document.getNumberOfPages();
		}
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
		return getImageInfo(stream, 0);
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
		try (PDDocument document = load(stream)) {
			PDPage page = document.getPage(frame);
			int width = (int) Math.max(Math.floor(page.getCropBox().getWidth() * DPI / 72), 1);
			int height = (int) Math.max(Math.floor(page.getCropBox().getHeight() * DPI / 72), 1);
			Dimension size = page.getRotation() % 180 == 0 ? new Dimension(width, height) : new Dimension(height, width);
			return new ImageInfo(size, 24, new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH),
					PixelFormat.PIXEL_24BPP_BGR, document.getNumberOfPages());
		}
	}

	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler pev) throws IOException {
		return read(stream, 0, pev);
	}

	@Override
	public AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler pev) throws IOException {
		try (PDDocument document = load(stream)) {
			AtalaImage image = AtalaImage.fromBufferedImage(new PDFRenderer(document).renderImageWithDPI(frame, DPI, ImageType.RGB));
			image.setResolution(new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH));
			return image;
		}
	}

	private static PDDocument load(ImageInputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = stream.read(buffer)) > 0; )
			bytes.write(buffer, 0, n);
		return Loader.loadPDF(bytes.toByteArray());
	}
}
