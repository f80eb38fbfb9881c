package com.ixleza.pdfdoc.generating.rendering;

/**
 * A renderable holding others that sets up and restores around the rendering of its children.
 */
public interface PdfRenderableContainer {

	/** Called before the children render; the result is handed to postRender. */
	Object preRender(ContentPageRenderer renderer);

	void postRender(ContentPageRenderer renderer, Object state);
}
