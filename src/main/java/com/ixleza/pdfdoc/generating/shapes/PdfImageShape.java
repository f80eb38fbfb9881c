/*
 * Places a named image resource into a rectangle of the page through the drawing surface. When
 * image resources are requested it reports that name as the only one it uses, and for any other
 * resource class it reports none.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.Collections;

/**
 * An image resource placed in a rectangle of the page.
 */
public class PdfImageShape extends PdfBaseShape {
	private static final long serialVersionUID = 1L;
	private final String imageName;
	private PdfBounds bounds;

	public PdfImageShape(String imageName, PdfBounds bounds) {
		this.imageName = imageName;
		this.bounds = bounds;
	}

	public void setLocation(PdfPoint location) {
		// Moves the rectangle so its X and Y are the location's, and keeps the width and height of
		// the current bounds.
		bounds = new PdfBounds(location.getX(), location.getY(), bounds.getWidth(), bounds.getHeight());
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		renderer.getDrawingSurface().placeImage(imageName, null, bounds);
	}

	@Override
	protected Iterable<String> onResourcesRequested(GlobalResources resources, PdfResourceClass prc) {
		return prc == PdfResourceClass.IMAGES ? Collections.singletonList(imageName) : Collections.<String>emptyList();
	}
}
