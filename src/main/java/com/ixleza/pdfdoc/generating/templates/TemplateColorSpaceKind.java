package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.midlevel.OutputColorspace;

/**
 * The colour space of a template's transparency group.
 */
public enum TemplateColorSpaceKind {
	GRAY, RGB, HSV, CMYK, LAB, ICC;

	/** Gets the kind of a group colour space read from a form, as PdfLocalTemplateManager writes each kind. */
	public static TemplateColorSpaceKind fromMLColorSpace(OutputColorspace colorSpace) {
		switch (colorSpace) {
			case DEVICE_GRAY:
			case CAL_GRAY:
				return GRAY;
			case DEVICE_CMYK:
				return CMYK;
			case CAL_RGB:
				return HSV;
			case LAB:
				return LAB;
			case ICC_BASED:
				return ICC;
			default:
				return RGB;
		}
	}
}
