package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The document's image resources, and the compressors that turn image objects into them.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
	private final List<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();

	public PdfImageManager() {
		super("Im");
	}

	@Override
	protected PdfResourceClass getResourceClass() {
		return PdfResourceClass.IMAGES;
	}

	@Override
	protected boolean resourcesMatch(PdfImageResource first, PdfImageResource second) {
		return first == second;
	}

	public final List<PdfImageCompressor> getCompressors() {
		return compressors;
	}

	/**
	 * An image resource of the image, compressed by the first compressor that takes it (asked to compress, else
	 * to embed it unchanged) with the first codec it offers, its data in temp files.
	 */
	public PdfImageResource fromImage(Object image, String colorSpaceName) {
		for (PdfImageCompressor compressor : compressors) {
			List<PdfImageCodec> codecs = compressor.canCompress(image, ImageHandlingSkill.COMPRESS);
			if (codecs == null || codecs.isEmpty())
				codecs = compressor.canCompress(image, ImageHandlingSkill.PERFECT);
			if (codecs == null || codecs.isEmpty())
				continue;
			PdfImageCompression compression = codecs.get(0) == PdfImageCodec.DCT ? new PdfDctImageCompression()
					: new PdfImageCompression(codecs.get(0));
			PdfImageInformation info = compressor.getImageInformation(image, colorSpaceName);
			info.setCompression(compression);
			return new PdfImageResource(info, compressor.compress(image, new TempFileStreamProvider(), compression));
		}
		throw new PdfException(image.getClass().getName());
	}
}
