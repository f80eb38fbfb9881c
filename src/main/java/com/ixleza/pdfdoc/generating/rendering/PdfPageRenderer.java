package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * Renders individual pages. Subclasses implement it against whatever the real
 * drawing surface is.
 */
public abstract class PdfPageRenderer {

	private PdfTextSurface textSurface;
	private PdfDrawingSurface drawingSurface;
	private GlobalResources globalResources;
	private PdfPageRenderer parentPageRenderer;

	/**
	 * Constructor. Stores the global resource set for the entire document on the page renderer
	 * for subclasses to use.
	 * If you do not have any global resources to store,
	 * you should pass in a new GlobalResources instance.
	 * @param globalResources Resources used during rendering
	 */
	public PdfPageRenderer(GlobalResources globalResources) {
		if (globalResources == null) {
			throw new IllegalArgumentException(messages);
		}
		setGlobalResources(globalResources);
	}

	/**
	 * This issues a graphics state save call into the surface
	 * of the underlying render target. */
	public abstract void gSave();

	/**
	 * This issues a graphics state restore call into the underlying surfaces. */
	public abstract void gRestore();

	/**
	 * Gets the text surface of this renderer.
	 */
	public final PdfTextSurface getTextSurface() {
		return textSurface;
	}

	/**
	 * Protected method for setting text surface.
	 * @param textSurface TextSurface to set.
	 */
	protected final void setTextSurface(PdfTextSurface textSurface) {
		this.textSurface = textSurface;
	}

	/**
	 * Gets the drawing surface of this renderer.
	 */
	public final PdfDrawingSurface getDrawingSurface() {
		return drawingSurface;
	}

	/**
	 * Protected method for setting drawing surface.
	 * @param drawingSurface Drawing surface to set.
	 */
	protected final void setDrawingSurface(PdfDrawingSurface drawingSurface) {
		this.drawingSurface = drawingSurface;
	}

	/**
	 * Gets the global resources of the document being rendered.
	 */
	public final GlobalResources getGlobalResources() {
		return globalResources;
	}

	/**
	 * Sets the global resource collection. */
	private final void setGlobalResources(GlobalResources globalResources) {
		this.globalResources = globalResources;
	}

	@AtalaInternal
	public abstract void applyStrokeColorToGraphics(PdfColor aColor);

	@AtalaInternal
	public abstract void applyFillColorToGraphics(PdfColor aColor);

	/**
	 * Reference to creator if this is a page template renderer for a drawing template.
	 * Used to allow drawing templates to add to and reuse global resources, not duplicate them.
	 *
	 * Returns the parent page renderer, or null if none is set.
	 */
	public final PdfPageRenderer getParentPageRenderer() {
		return parentPageRenderer;
	}

	/**
	 * Protected accessor for the parent page renderer of this renderer.
	 * @param parentPageRenderer Parent object.
	 */
	protected final void setParentPageRenderer(PdfPageRenderer parentPageRenderer) {
		this.parentPageRenderer = parentPageRenderer;
	}

	protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template);

	/**
	 * Return a new page renderer of the same type for rendering a drawing template.
	 * This method makes sure the parentPageRenderer gets set in the generated object.
	 * @param template Template to invoke
	 * @return Drawing output
	 */
	public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate template) {
		PdfPageRenderer renderer = llMakeDrawingTemplateRenderer(template);
		renderer.setParentPageRenderer(this.getParentPageRenderer() != null ? this.getParentPageRenderer() : this);
		return renderer;
	}

	private static final String messages = "";
}
