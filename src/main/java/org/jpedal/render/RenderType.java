package org.jpedal.render;

/**
 * What a renderer draws for: the display, or a soft mask.
 */
public enum RenderType {
	DISPLAY,
	SMASK
}
