package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RendererInternal;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.geom.Rectangle2D;

/**
 * Base of the markup annotations placed on a generated page: bounds, contents, intent and appearance, checked by
 * validation and carried to and from their mid-level annotations.
 */
public abstract class BaseMarkupAnnotation implements Validatable {

	private PdfBounds bounds;
	private String contents;
	private AnnotationIntent intent;
	private DrawingTemplate appearance;
	private boolean readOnly;

	public final PdfBounds getBounds() {
		return bounds;
	}

	public final void setBounds(PdfBounds value) {
		bounds = throwIfReadOnly(value);
	}

	public final String getContents() {
		return contents;
	}

	public final void setContents(String value) {
		contents = throwIfReadOnly(value);
	}

	public final AnnotationIntent getIntent() {
		return intent;
	}

	public final void setIntent(AnnotationIntent value) {
		intent = throwIfReadOnly(value);
	}

	/** The appearance drawn for this annotation, or null to have the viewer draw it. */
	public final DrawingTemplate getAppearance() {
		return appearance;
	}

	public final void setAppearance(DrawingTemplate value) {
		appearance = throwIfReadOnly(value);
	}

	public final void setReadOnly(boolean value) {
		readOnly = value;
	}

	/** Passes a new property value on, or refuses it when this annotation is read-only. */
	protected final <T> T throwIfReadOnly(T value) {
		if (readOnly) {
			throw new IllegalStateException(getClass().getSimpleName() + " is read-only");
		}
		return value;
	}

	@AtalaInternal
	protected final void throwOnIncorrectAnnotationType(PdfAnnotation annot, Class<? extends PdfAnnotation> type) {
		if (!type.isInstance(annot)) {
			throw new IllegalArgumentException(type.getSimpleName() + " expected");
		}
	}

	/** Makes the mid-level annotation this annotation is written as. */
	@AtalaInternal
	public abstract PdfAnnotation makeFinalAnnot();

	@Override
	public RepairContext makeRepairContext(Object resource) {
		return new PageRepairContext();
	}

	@Override
	public void validate(ProblemList problems, RepairContext context) {
		validateProperties(problems, (PageRepairContext) context);
	}

	/** Adds the problems of this annotation's properties to a list. */
	protected void validateProperties(ProblemList problems, PageRepairContext context) {
	}

	/** Takes this annotation's properties from a mid-level annotation read from a document. */
	@AtalaInternal
	public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources globalResources, PdfDocument doc, PdfPage p,
			PdfAnnotation mlannot, ImportedObjectManager iom) {
		Rectangle2D.Float rect = mlannot.getRect();
		setBounds(new PdfBounds(rect.x, rect.y, rect.width, rect.height));
		setContents(mlannot.getContents());
	}

	/** Puts this annotation's properties into the mid-level annotation it is written as. */
	@AtalaInternal
	public void projectProperties(PdfAnnotation protoAnnot, PdfPageRenderer sr, RendererInternal rendererInternal) {
		protoAnnot.setRect(new Rectangle2D.Float((float) bounds.getLeft(), (float) bounds.getBottom(),
				(float) bounds.getWidth(), (float) bounds.getHeight()));
		protoAnnot.setContents(contents);
	}
}
