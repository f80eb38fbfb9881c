package com.ixleza.pdfdoc.generating.shapes;

/**
 * A shape that shows a text.
 */
public interface PdfTextContainer {

	String getText();

	void setText(String text);
}
