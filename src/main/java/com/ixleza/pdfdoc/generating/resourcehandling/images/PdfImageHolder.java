package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.ImageDictionary;

/**
 * The image dictionary an image resource is written with, made once and shared by every content stream showing it.
 */
public class PdfImageHolder {

	private final ImageDictionary imageDictionary;

	public PdfImageHolder(ImageDictionary imageDictionary) {
		this.imageDictionary = imageDictionary;
	}

	public final ImageDictionary getImageDictionary() {
		return imageDictionary;
	}
}
