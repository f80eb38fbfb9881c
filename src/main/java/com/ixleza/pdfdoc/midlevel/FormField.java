package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyBinding;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Implements a generic form field. Generally this implies an annotation that
 * will be rendered, but the actual interpretation of the field depends on
 * its field type <code>getFT()</code>.
 */
@AtalaInternal
public class FormField extends PdfAnnotation {

	private AppearanceCharacteristics mk;

	private FieldType ft;

	private HighlightMode h = HighlightMode.I;

	private DelayableObject parent;

	private String t;

	private String tu;

	private String tm;

	private EnumSet<FieldFlag> ff = EnumSet.noneOf(FieldFlag.class);

	private String da;

	private String ds;

	private Quadding q;

	private String rv;

	private PdfStream rvStream;

	/**
	 * Creates a new <code>FormField</code>
	 */
	public FormField() {
		setAnnotSubType(AnnotationSubType.WIDGET);
		setH(defaultH());
	}

	@Override
	protected boolean initializePropertyFromRealizedObject(
								PdfDocument doc,
								String javaName,
								PropertyBinding valBinding,
								FieldDictionary dictionaryType,
								Object val) {
		Class rootClass = this.getClass();
		if (javaName.equals(keys[2])) {
			PropertyBinding rvBinding = PropertyBinding.fromName(rootClass,
					keys[0]);
			PropertyBinding rvStreamBinding = PropertyBinding.fromName(rootClass,
					keys[1]);
			return PdfWritableObject.setStringOrStreamProperty(rvBinding, rvStreamBinding, this, val);
		}
		return super.initializePropertyFromRealizedObject(doc, javaName,
				valBinding, dictionaryType, val);
	}

	@Override
	protected boolean writeCustomProperty(String javaName, Object member,
			FieldDictionary dictionaryType, HashMap<String, PdfValue> itemTable,
			ObjectEntry newObject, PdfDocumentWriter writer) throws IOException {
		if (javaName.equals(keys[3])) {
			if (getRV() != null || getRVStream() != null) {
				PdfWritableObject.writeName(javaName, newObject, writer);
				Object o;
				PdfStream aStream = getRVStream();
				if (aStream != null) {
					writer.getReference(aStream);
				}
				o = getRV();
				if (o == null) {
					o = aStream;
				}

				PdfWritableObject.writeObject(o, newObject, writer, dictionaryType);
				return true;
			}
			return false;
		}
		return super.writeCustomProperty(javaName, member, dictionaryType,
				itemTable, newObject, writer);
	}

	/**
	 * Gets the appearance characteristics of this form field.
	 */
	@PdfProperty(flags = 4)
	public final AppearanceCharacteristics getMK() {
		return mk;
	}

	/**
	 * Sets the appearance characteristics of this form field.
	 */
	public final void setMK(AppearanceCharacteristics value) {
		mk = value;
	}

	/**
	 * Gets the field type of this field.
	 */
	@PdfProperty(flags = 40)
	public final FieldType getFT() {
		return ft;
	}

	/**
	 * Sets the field type of this field.
	 */
	public final void setFT(FieldType value) {
		ft = value;
	}

	/**
	 * Gets the behavior of the form field when hovered over or pushed.
	 */
	@PdfProperty(flags = 12)
	public final HighlightMode getH() {
		return h;
	}

	/**
	 * Sets the behavior of the form field when hovered over or pushed.
	 */
	public final void setH(HighlightMode value) {
		h = value;
	}

	public static HighlightMode defaultH() {
		return HighlightMode.I;
	}

	@Override
	public DelayableObject loadParent() {
		return getParent();
	}

	@PdfProperty(flags = 5)
	public final DelayableObject getParent() {
		return parent;
	}

	public final void setParent(DelayableObject value) {
		parent = value;
	}

	/**
	 * Gets the partial field name for the field. This piece of the full field
	 * name.
	 */
	@PdfProperty(flags = 4)
	public final String getT() {
		return t;
	}

	/**
	 * Sets the partial field name for the field.
	 */
	public final void setT(String value) {
		t = value;
	}

	/**
	 * Gets an alternate field name to be used instead of the T in tool tips
	 * (i.e. for when hovering over a field) and error messages.
	 */
	@PdfProperty(flags = 4, version = 1.3)
	public final String getTU() {
		return tu;
	}

	/**
	 * Sets an alternate field name to be used instead of the T in tool tips
	 * (i.e. for when hovering over a field) and error messages.
	 */
	public final void setTU(String value) {
		tu = value;
	}

	/**
	 * Gets the mapping name or export file form field name for this field.
	 */
	@PdfProperty(flags = 4, version = 1.3)
	public final String getTM() {
		return tm;
	}

	/**
	 * Sets the mapping name or export file form field name for this field.
	 */
	public final void setTM(String value) {
		tm = value;
	}

	/**
	 * Gets the field flags to be used when displaying this field.
	 */
	@PdfProperty(flags = 548, elementClass = FieldFlag.class)
	public final EnumSet<FieldFlag> getFf() {
		return ff;
	}

	/**
	 * Sets the field flags to be used when displaying this field. Flags not
	 * returned by <code>getLegalFlags</code> are dropped.
	 */
	public final void setFf(EnumSet<FieldFlag> value) {
		if (value == null) {
			ff = EnumSet.noneOf(FieldFlag.class);
		} else {
			EnumSet<FieldFlag> theFlags = EnumSet.copyOf(value);
			theFlags.removeAll(EnumSet.complementOf(getLegalFlags()));
			ff = theFlags;
		}
	}

	public static EnumSet<FieldFlag> defaultFf() {
		return EnumSet.noneOf(FieldFlag.class);
	}
	
	/**
	 * Gets the field flags this field accepts.
	 */
	protected EnumSet<FieldFlag> getLegalFlags() {
		return FieldFlag.all();
	}

	/**
	 * Gets the default appearance string for this field.
	 */
	@PdfProperty(flags = 36)
	public final String getDA() {
		return da;
	}

	/**
	 * Sets the default appearance string for this field.
	 */
	public final void setDA(String value) {
		da = value;
	}

	/**
	 * Gets an ASCII string containing the default style for this field value.
	 */
	@PdfProperty(flags = 4, version = 1.5)
	public final String getDS() {
		return ds;
	}

	/**
	 * Sets an ASCII string containing the default style for this field value.
	 */
	public final void setDS(String value) {
		ds = value;
	}

	/**
	 * Gets a code determining the alignment for this field.
	 */
	@PdfProperty(flags = 516)
	public final Quadding getQ() {
		return q;
	}

	/**
	 * Sets a code determining the alignment for this field.
	 */
	public final void setQ(Quadding value) {
		q = value;
	}

	public static Quadding defaultQ() {
		return Quadding.LEFT_JUSTIFIED;
	}

	/**
	 * Gets the RV value of this field as a string, or null.
	 */
	@PdfProperty(flags = 6, version = 1.5)
	public final String getRV() {
		return rv;
	}

	/**
	 * Sets the RV value of this field as a string, or null. A non-null value
	 * clears the stream form.
	 */
	public final void setRV(String value) {
		this.rv = value;
		if (rv != null && rvStream != null) {
			rvStream = null;
		}
	}

	/**
	 * Gets the RV value of this field as a stream, or null.
	 */
	public final PdfStream getRVStream() {
		return rvStream;
	}

	/**
	 * Sets the RV value of this field as a stream, or null. A non-null value
	 * clears the string form.
	 */
	public final void setRVStream(PdfStream value) {
		this.rvStream = value;
		if (rvStream != null && rv != null) {
			rv = null;
		}
	}

	/**
	 * Gets the T values of this field and all its enclosing fields, joined
	 * with dots.
	 */
	public String getFieldFullName() {
		return buildFullName(this);
	}

	private static String buildFullName(FormField f) {
		StringBuilder sb = new StringBuilder();
		appendFullName(f, sb);
		return sb.toString();
	}

	private static void appendFullName(FormField f, StringBuilder sb) {
		if (f.getT() != null && f.getT().length() > 0) {
			sb.append(f.getT());
		}
		FieldNode fe = TypeCast.as(f.getParent(),
				FieldNode.class);
		if (fe != null) {
			appendParentName(fe, sb);
		}
	}

	private static void appendParentName(FieldNode parent, StringBuilder sb) {
		if (sb.length() > 0) {
			sb.insert(0, '.');
		}
		if (parent.getT() != null && parent.getT().length() > 0) {
			sb.insert(0, parent.getT());
		}
		FieldNode fe = TypeCast.as(parent.getParent(),
				FieldNode.class);
		if (fe != null) {
			appendParentName(fe, sb);
		}
	}

	private static final String[] keys;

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
					key = 42;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 5;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		keys = decoded;
	}
}
