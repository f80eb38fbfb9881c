package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;

import java.io.Serializable;
import java.util.Collections;

/**
 * Base of the shapes: a fill colour, an outline colour and width, and a name. Rendering saves the graphics
 * state, draws the shape and restores the state.
 */
public abstract class PdfBaseShape implements PdfRenderable, Serializable {

	private static final long serialVersionUID = 1L;
	private PdfColor fillColor;
	private PdfColor outlineColor;
	private double outlineWidth;
	private String name;

	protected PdfBaseShape() {
	}

	/**
	 * @param fillColor Colour inside the shape, or null for none
	 * @param outlineWidth Width of the outline
	 * @param outlineColor Colour of the outline, or null for none
	 */
	protected PdfBaseShape(PdfColor fillColor, double outlineWidth, PdfColor outlineColor) {
		this.fillColor = fillColor;
		this.outlineWidth = outlineWidth;
		this.outlineColor = outlineColor;
	}

	/** Copies the colours and outline width, and the name when asked, to another shape. */
	public void copyBaseShapePropertiesTo(PdfBaseShape target, boolean includeName) {
		target.fillColor = fillColor;
		target.outlineColor = outlineColor;
		target.outlineWidth = outlineWidth;
		if (includeName) {
			target.name = name;
		}
	}

	public PdfColor getFillColor() {
		return fillColor;
	}

	public void setFillColor(PdfColor fillColor) {
		this.fillColor = fillColor;
	}

	public PdfColor getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(PdfColor outlineColor) {
		this.outlineColor = outlineColor;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void render(PdfPageRenderer renderer) {
		renderer.gSave();
		drawShape(renderer);
		renderer.gRestore();
	}

	protected abstract void drawShape(PdfPageRenderer renderer);

	/** Fills and/or strokes a path with the shape's colours. */
	protected final void paintPath(PdfPageRenderer renderer, Iterable<PdfPathOperation> ops) {
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(ops);
		boolean stroke = outlineColor != null && outlineWidth > 0;
		if (fillColor != null && stroke) {
			surface.fillAndStroke(PdfFillMethod.NON_ZERO_WINDING, fillColor, new PdfLineStyle(outlineWidth), outlineColor);
		} else if (fillColor != null) {
			surface.fill(PdfFillMethod.NON_ZERO_WINDING, fillColor);
		} else if (stroke) {
			surface.stroke(new PdfLineStyle(outlineWidth), outlineColor);
		}
		surface.end();
	}

	/** Gets the names of the resources of a kind that the shape uses. */
	public final Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass prc) {
		return onResourcesRequested(resources, prc);
	}

	/** Tells the shape that a resource got another name. */
	public final void resourceRenamed(GlobalResources resources, PdfResourceClass prc, String oldName, String newName) {
		onResourceRenamed(resources, prc, oldName, newName);
	}

	protected void onResourceRenamed(GlobalResources resources, PdfResourceClass prc, String oldName, String newName) {
	}

	protected Iterable<String> onResourcesRequested(GlobalResources resources, PdfResourceClass prc) {
		return Collections.emptyList();
	}
}
