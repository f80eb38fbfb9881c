package com.ixleza.pdfdoc.generating.rendering;

/**
 * Something that draws itself through a page renderer.
 */
public interface PdfRenderable {

	void render(PdfPageRenderer renderer);

	String getName();

	void setName(String name);
}
