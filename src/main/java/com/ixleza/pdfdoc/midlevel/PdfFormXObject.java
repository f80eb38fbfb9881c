/*
 * Reads a form XObject's stream dictionary on demand. Each getter looks up its entry through the
 * document, dereferencing indirect references, and converts it; nothing is cached between calls.
 * The bounding box becomes a normalized rectangle, /Group becomes MLPdfGroupAttributes, and
 * missing resources become an empty dictionary.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A form XObject read from a document: its stream, bounding box, group and resources.
 */
@AtalaInternal
public class PdfFormXObject implements DocumentResources {

	private final PdfDocument document;
	private final PdfStream stream;

	public PdfFormXObject(PdfDocument document, PdfStream stream) {
		this.document = document;
		this.stream = stream;
	}

	public PdfStream getStream() {
		return stream;
	}

	private static double number(PdfObject value) {
		return ((PdfNumber) value).getDValue();
	}

	public Rectangle2D getBBox() {
		PdfArray box = stream.getAndDereference(PdfArray.class, document, "BBox", null);
		double x0 = number(box.get(0)), y0 = number(box.get(1)), x1 = number(box.get(2)), y1 = number(box.get(3));
		// Corners may come in either order, and min and abs normalize them, so [10 20 0 5] gives x
		// 0, y 5, width 10, height 15.
		return new Rectangle2D.Double(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
	}

	/** Gets the group attributes, or null when the form has no group. */
	public MLPdfGroupAttributes getGroup() {
		PdfDictionary group = stream.getAndDereference(PdfDictionary.class, document, "Group", null);
		if (group == null) {
			return null;
		}
		MLPdfGroupAttributes result = new MLPdfGroupAttributes();
		// Names pass this test too, since PdfNameObject extends PdfString; a missing /S, or one of
		// another type, leaves null.
		result.setS(group.get("S") instanceof PdfString ? ((PdfString) group.get("S")).getValue() : null);
		// A missing or non-boolean /I or /K counts as false.
		result.setI(group.get("I") instanceof PdfBoolean && ((PdfBoolean) group.get("I")).getValue());
		result.setK(group.get("K") instanceof PdfBoolean && ((PdfBoolean) group.get("K")).getValue());
		PdfObject cs = group.get("CS");
		if (cs instanceof PdfArray) {
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < ((PdfArray) cs).length(); i++) {
				PdfObject item = ((PdfArray) cs).get(i);
				// Indirect array members are replaced by their objects; direct ones are kept as
				// they are.
				items.add(item instanceof PdfIndirectObject ? document.dereferenceFileObjectIfNeeded(item, new AtomicReference<ObjectEntry>()) : item);
			}
			result.setCSArray(items);
		} else if (cs instanceof PdfString) {
			for (OutputColorspace space : OutputColorspace.values()) {
				if (PdfWritableObject.pdfName(space).equals(((PdfString) cs).getValue())) {
					result.setCS(space);
				}
			}
		}
		return result;
	}

	@Override
	public PdfDictionary getResources() {
		PdfDictionary resources = stream.getAndDereference(PdfDictionary.class, document, "Resources", null);
		// Callers always get a dictionary, empty when the form has no /Resources.
		return resources != null ? resources : new PdfDictionary();
	}
}
