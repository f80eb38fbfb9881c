package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Implements an annotation that embeds a named low-level drawing intended to
 * integrate with a stamp. Viewers may decide to provide default drawings for
 * each name.
 */
@AtalaInternal
public class StampAnnotation extends MarkupAnnotation {
	
	private static final String constantName;

	private static final String[] keys;

	// Decodes the constant strings.
	static {
		String[] sources = { "", "", "", "", "" };
		String[] decoded = new String[sources.length];
		for (int n = 0; n < sources.length; n++) {
			char[] chars = sources[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 73;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		constantName = decoded[0];
		keys = new String[] { decoded[1], decoded[2], decoded[3], decoded[4] };
	}

	String name = keys[1];
	

	/**
	 * Creates a new <code>StampAnnotation</code>
	 */
	public StampAnnotation() {
		this(PdfName.fromString(keys[0]));
	}

	/**
	 * Creates a new <code>StampAnnotation</code>
	 */
	public StampAnnotation(PdfName name) {
		this.name = name.getName();
		setAnnotSubType(AnnotationSubType.STAMP);
	}

	/**
	 * Gets the name of the stamp that this uses.
	 */
	@PdfProperty(flags = 12)
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of the stamp that this uses.
	 */
	public final void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets whether Name should be optionally set.
	 */
	@Override
	protected boolean hasOptionalValue(String javaName, Object member,
			FieldDictionary dictionaryType) {
		if (javaName.equals(keys[2])) {
			return name.equals(keys[3]);
		}
		return super.hasOptionalValue(javaName, member, dictionaryType);
	}
	
}
