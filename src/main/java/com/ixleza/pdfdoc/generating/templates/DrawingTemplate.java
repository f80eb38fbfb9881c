package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Reusable drawing, written once as a form XObject and placed on pages by name.
 */
public class DrawingTemplate {

	private PdfBounds bounds;
	private final PdfDrawingList drawingList = new PdfDrawingList();
	private final PdfTransform transformationMatrix = PdfTransform.identity();
	private EnumSet<TemplateKind> kind = EnumSet.noneOf(TemplateKind.class);
	private boolean transparencyIsIsolated;
	private boolean transparencyIsKnockout;
	private TemplateColorSpaceKind colorSpace = TemplateColorSpaceKind.RGB;
	private String iccResourceName;
	private final ImportResourceInfo importResourceInfo = new ImportResourceInfo();
	private final List<String> hiddenImportedFonts = new ArrayList<String>();

	public DrawingTemplate(PdfBounds bounds) {
		setBounds(bounds);
	}

	public final PdfBounds getBounds() {
		return bounds;
	}

	public final void setBounds(PdfBounds bounds) {
		if (bounds == null) {
			throw new IllegalArgumentException("bounds is null");
		}
		this.bounds = bounds;
	}

	public final PdfDrawingList getDrawingList() {
		return drawingList;
	}

	/** Gets the form matrix, mapping form space to the space the form is placed in. */
	public final PdfTransform getTransformationMatrix() {
		return transformationMatrix;
	}

	public final EnumSet<TemplateKind> getKind() {
		return kind;
	}

	public final void setKind(EnumSet<TemplateKind> kind) {
		this.kind = kind;
	}

	public final boolean getTransparencyIsIsolated() {
		return transparencyIsIsolated;
	}

	public final void setTransparencyIsIsolated(boolean value) {
		transparencyIsIsolated = value;
	}

	public final boolean getTransparencyIsKnockout() {
		return transparencyIsKnockout;
	}

	public final void setTransparencyIsKnockout(boolean value) {
		transparencyIsKnockout = value;
	}

	/** Gets the colour space of the transparency group. */
	public final TemplateColorSpaceKind getColorSpace() {
		return colorSpace;
	}

	public final void setColorSpace(TemplateColorSpaceKind colorSpace) {
		this.colorSpace = colorSpace;
	}

	/** Gets the colour space resource name of an ICC group colour space. */
	public final String getICCResourceName() {
		return iccResourceName;
	}

	public final void setICCResourceName(String name) {
		iccResourceName = name;
	}

	/** Gets where the resources of an imported template come from. */
	public final ImportResourceInfo getImportResourceInfo() {
		return importResourceInfo;
	}

	/** Gets the names of imported fonts the template's content refers to but no shape of it shows. */
	public final List<String> getHiddenImportedFonts() {
		return hiddenImportedFonts;
	}
}
