/*
 * Declares the operations shapes draw with: building paths and rectangles, painting them by
 * stroke, fill or both, clipping to them, changing the transform, placing named images and
 * templates, and marking content. Path and rectangle overloads take the geometry as given, offset
 * by an origin point, or mapped through a transform. Image and template overloads position by
 * lower-left point, target rectangle or transform.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The surface shapes draw paths, images and templates on. Calls to add paths and paint them come
 * between begin and end.
 */
public abstract class PdfDrawingSurface {

	public abstract void begin();

	public abstract void end();

	public abstract void addPath(Iterable<PdfPathOperation> ops);

	public abstract void addPath(Iterable<PdfPathOperation> ops, PdfPoint origin);

	public abstract void addPath(Iterable<PdfPathOperation> ops, PdfTransform xform);

	public abstract void addRect(PdfBounds rect);

	public abstract void addRect(PdfBounds rect, PdfPoint origin);

	public abstract void addRect(PdfBounds rect, PdfTransform xform);

	/**
	 * Stroke, fill and fillAndStroke take their line style, fill rule and colours with each call,
	 * not from state kept on the surface.
	 */
	public abstract void stroke(PdfLineStyle style, PdfColor color);

	public abstract void fill(PdfFillMethod method, PdfColor color);

	public abstract void fillAndStroke(PdfFillMethod method, PdfColor fillColor, PdfLineStyle style, PdfColor strokeColor);

	public abstract void clip(PdfFillMethod method);

	public abstract void clip(PdfFillMethod method, boolean compatibility);

	public abstract void applyTransformation(PdfTransform xform);

	public abstract void placeImage(String imageName, String colorSpaceName, PdfPoint leftBottom);

	public abstract void placeImage(String imageName, String colorSpaceName, PdfBounds rect);

	public abstract void placeImage(String imageName, String colorSpaceName, PdfTransform xform);

	public abstract void placeTemplate(String templateName, PdfPoint leftBottom);

	public abstract void placeTemplate(String templateName, PdfBounds rect);

	public abstract void placeTemplate(String templateName, PdfTransform xform);

	public abstract void beginMarkedContent(String tag);

	public abstract void endMarkedContent();
}
