package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The surface text is written on. Calls to set the font and write come between begin and end.
 */
public abstract class PdfTextSurface {

	public abstract void begin();

	public abstract void end();

	/**
	 * Selects a font of the global resources.
	 * @param fontName Global font resource name
	 * @param size Font size
	 * @param unicode Whether the text written with it needs more than one byte per character
	 */
	public abstract void setFont(String fontName, double size, boolean unicode);

	/** True when the text holds characters outside the single-byte range. */
	public abstract boolean textIsUnicode(String text);

	/** Sets the point, in user space, where the next text starts. */
	public abstract void setTextPoint(PdfPoint point);

	public abstract void writeText(String text);
}
