/*
 * Holds a page's media box and rotation. The media box is required, and both the constructor and
 * setter reject null. Rotation starts at NONE.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A page of a document, with its media box.
 */
public abstract class BasePage {

	private PdfBounds mediaBox;
	private PageRotation rotation = PageRotation.NONE;

	protected BasePage(PdfBounds mediaBox) {
		// Going through the setter makes construction reject a null media box as well.
		setMediaBox(mediaBox);
	}

	public final PdfBounds getMediaBox() {
		return mediaBox;
	}

	public final void setMediaBox(PdfBounds mediaBox) {
		if (mediaBox == null) {
			throw new IllegalArgumentException("mediaBox is null");
		}
		this.mediaBox = mediaBox;
	}

	public final PageRotation getRotation() {
		return rotation;
	}

	public final void setRotation(PageRotation rotation) {
		// Unlike the media box, the rotation is stored without a null check.
		this.rotation = rotation;
	}
}
