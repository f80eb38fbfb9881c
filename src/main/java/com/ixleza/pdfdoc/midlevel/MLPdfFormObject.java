package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * A form XObject to write: bounding box, matrix, procedure sets and transparency group.
 */
@AtalaInternal
public class MLPdfFormObject {

	/** The procedure sets a form's resources name. */
	public static class ProcSet {
		private boolean imageB, imageC, imageI, text;

		public boolean getImageB() {
			return imageB;
		}

		public void setImageB(boolean value) {
			imageB = value;
		}

		public boolean getImageC() {
			return imageC;
		}

		public void setImageC(boolean value) {
			imageC = value;
		}

		public boolean getImageI() {
			return imageI;
		}

		public void setImageI(boolean value) {
			imageI = value;
		}

		public boolean getText() {
			return text;
		}

		public void setText(boolean value) {
			text = value;
		}
	}

	/** The resources of a form. */
	public static class Resources {
		private final ProcSet procSet = new ProcSet();
		private final PdfDictionary dictionary = new PdfDictionary();

		public ProcSet getProcSet() {
			return procSet;
		}

		/** Gets the resource dictionary the form's content refers to. */
		public PdfDictionary getDictionary() {
			return dictionary;
		}
	}

	private final Resources resources = new Resources();
	private Rectangle2D bBox;
	private double[] matrix;
	private MLPdfGroupAttributes group;

	public Resources getResources() {
		return resources;
	}

	public Rectangle2D getBBox() {
		return bBox;
	}

	public void setBBox(Rectangle2D bBox) {
		this.bBox = bBox;
	}

	public double[] getMatrix() {
		return matrix;
	}

	public void setMatrix(double[] matrix) {
		this.matrix = matrix;
	}

	public MLPdfGroupAttributes getGroup() {
		return group;
	}

	public void setGroup(MLPdfGroupAttributes group) {
		this.group = group;
	}
}
