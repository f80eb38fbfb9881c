package org.jpedal.render;

/**
 * Stand-in for the product's rendering device (not rebuilt here): what the callers ask of it.
 */
public interface Renderer {

	/** drop what was drawn so the page is drawn again */
	void flush();
}
