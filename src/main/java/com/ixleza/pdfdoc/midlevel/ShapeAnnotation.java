package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyBinding;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * Implements an annotation in the shape of an ellipse or a square. The shape
 * drawn will be determined by the <code>setDrawAsEllipse</code> property; both
 * shapes are handled by this class with a simple flag.
 */
@AtalaInternal
public class ShapeAnnotation extends MarkupAnnotation {

	private boolean drawAsEllipse = false;

	private BorderEffect borderEffect = null;

	Color ic = new Color(0,0,0,0);

	private double[] icArray;

	private boolean useICArray;

	private boolean initializedIC;

	private Rectangle2D.Float rectDifference = new Rectangle2D.Float(0, 0, 0, 0);

	private static final String[] propertyKeys;

	// Decodes the property key strings.
	static {
		String[] sources = { "", "", "", "" };
		String[] decoded = new String[sources.length];
		for (int n = 0; n < sources.length; n++) {
			char[] chars = sources[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 72;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		propertyKeys = decoded;
	}

	protected ShapeAnnotation(Rectangle2D.Float r, boolean isEllipse) {
		super();
		setRect(r);
		setDrawAsEllipse(isEllipse);
		setUseICArray(true);
	}

	public ShapeAnnotation(Rectangle2D.Float r) {
		this(r, false);
		setUseICArray(true);
	}

	public ShapeAnnotation() {
		this(new Rectangle2D.Float(0, 0, 0, 0), false);
	}

	@Override
	protected boolean writeCustomProperty(String javaName, Object member,
			FieldDictionary dictionaryType, HashMap<String, PdfValue> itemTable,
			ObjectEntry newObject, PdfDocumentWriter writer) throws IOException {
		if (javaName.equals(propertyKeys[0])) {
			if (getUseICArray()) {
				if (icArray == null) {
					return false;
				}
				PdfWritableObject.writeName(javaName, newObject, writer);
				PdfWritableObject.writeArray(icArray, newObject, writer,
						dictionaryType);
				return true;
			}
			Color c = ic;
			return PdfWritableObject.writeColorOptional(javaName, c, newObject,
					writer, c.getAlpha() != 0, dictionaryType);
		} else if (javaName.equals(propertyKeys[1])) {
			if (rectDifference.isEmpty()) {
				return false;
			}
			writer.getWriter().print(propertyKeys[2]);
			PdfWritableObject.rectangleFloatWriter(rectDifference, newObject, writer,
					dictionaryType);
			return true;

		}
		return super.writeCustomProperty(javaName, member, dictionaryType,
				itemTable, newObject, writer);
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String javaName,
			PropertyBinding binding, FieldDictionary dictionaryType,
			PdfObject rawValue, boolean useStrongRefs, PdfDictionary dictionary,
			ObjectEntry dictionaryEntry) {
		if (javaName.equals(propertyKeys[3])) {
			Object o = PdfWritableObject.fromFilePdfObject(doc,
					rawValue, useStrongRefs, dictionaryEntry);
			if (o instanceof Object[]) {
				double[] darray = PdfWritableObject.doubleArrayFromArrayOfPdfNumber(o);
				if (darray != null) {
					icArray = darray;
					setUseICArray(true);
					initializedIC = true;
					return;
				}
			}
		}
		super.initializeProperty(doc, javaName, binding, dictionaryType,
				rawValue, useStrongRefs, dictionary, dictionaryEntry);
	}

	/**
	 * Gets whether this shape is an ellipse or a square.
	 * 
	 * @return true if this appears as an ellipse; false if this appears as a
	 *         square
	 */
	public final boolean getDrawAsEllipse() {
		return drawAsEllipse;
	}

	/**
	 * Sets whether this shape appears as a ellipse or square.
	 */
	public final void setDrawAsEllipse(boolean value) {
		drawAsEllipse = value;
		setAnnotSubType((drawAsEllipse) ? AnnotationSubType.CIRCLE : AnnotationSubType.SQUARE);
	}

	/**
	 * Gets the interior color to use for this shape when
	 * <code>getUseICArray</code> returns <code>false</code>.
	 */
	@PdfProperty(flags = 6, version = 1.4)
	public final Color getIC() {
		return ic;
	}

	/**
	 * Sets the color to use for the interior of this shape. This method also
	 * sets <code>getUseICArray</code> to <code>false</code>.
	 */
	public final void setIC(Color value) {
		ic = value;
		setUseICArray(false);
	}

	public final double[] getICArray() {
		return icArray;
	}

	/**
	 * Sets the color to use for the interior of this shape. This method also
	 * sets <code>getUseICArray</code> to <code>true</code>.
	 */
	public final void setICArray(double[] value) {
		icArray = value;
		setUseICArray(true);
	}

	/**
	 * Gets whether this annotation uses the IC property or the ICArray
	 * property.
	 * @return true if this annotation uses ICArray, false if it uses IC
	 */
	public final boolean getUseICArray() {
		return useICArray;
	}

	/**
	 * Sets whether this annotation uses the IC property or the ICArray
	 * property.
	 */
	public final void setUseICArray(boolean value) {
		useICArray = value;
	}

	public final boolean getInitializedIC() {
		return initializedIC;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final BorderEffect getBE() {
		return borderEffect;
	}

	public final void setBE(BorderEffect value) {
		borderEffect = value;
	}

	@PdfProperty(flags = 6, version = 1.5)
	public final Rectangle2D.Float getRD() {
		return rectDifference;
	}

	public final void setRD(Rectangle2D.Float value) {
		rectDifference = value;
	}

}
