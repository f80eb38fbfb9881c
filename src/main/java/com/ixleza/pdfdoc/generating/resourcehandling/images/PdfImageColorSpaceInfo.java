/*
 * Describes an image's colour space as a kind, the name of a colour space resource and an indexed
 * palette; the shorter constructors leave the missing parts null. getChannels derives the
 * components per sample from the kind alone.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.StreamFilter;

import java.util.List;

/**
 * The colour space of an image: a device space, an indexed palette, or a colour space resource.
 */
public class PdfImageColorSpaceInfo {

	private final PdfImageColorSpace colorSpace;
	private final String colorSpaceResourceName;
	private final List<PdfColor> palette;
	/**
	 * No constructor sets this, so it stays null until setUnderlyingPaletteColorSpace is called.
	 */
	private OutputColorspace underlyingPaletteColorSpace;

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace) {
		this(colorSpace, null, null);
	}

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName) {
		this(colorSpace, colorSpaceResourceName, null);
	}

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName, List<PdfColor> palette) {
		this.colorSpace = colorSpace;
		this.colorSpaceResourceName = colorSpaceResourceName;
		this.palette = palette;
	}

	public final PdfImageColorSpace getColorSpace() {
		return colorSpace;
	}

	public final String getColorSpaceResourceName() {
		return colorSpaceResourceName;
	}

	public final List<PdfColor> getPalette() {
		return palette;
	}

	public final OutputColorspace getUnderlyingPaletteColorSpace() {
		return underlyingPaletteColorSpace;
	}

	public final void setUnderlyingPaletteColorSpace(OutputColorspace value) {
		underlyingPaletteColorSpace = value;
	}

	/** Gets the number of channels of a sample. */
	public int getChannels() {
		// An indexed image stores one palette index per sample, so INDEXED_PALETTE counts as one
		// channel, like COLOR_GRAY.
		switch (colorSpace) {
			case COLOR_RGB:
				return 3;
			case COLOR_CMYK:
				return 4;
			default:
				return 1;
		}
	}

	public static boolean isJpxEncoded(List<StreamFilter> filters) {
		// True when JPX decoding appears anywhere in the filter list, not only in the last place.
		return filters.contains(StreamFilter.JPX_DECODE);
	}
}
