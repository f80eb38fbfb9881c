package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Implements a text-based annotation that may hold a note, in its contents
 * string
 */
@AtalaInternal
public class TextAnnotation extends MarkupAnnotation {
	
	private static final String defaultName;

	// Decodes the default icon name.
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 67;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		defaultName = new String(chars).intern();
	}

	private boolean open;

	private String name = defaultName;

	private String state;

	private String stateModel;

	/**
	 * Create a new empty <code>TextAnnotation</code>
	 */
	public TextAnnotation() {
		setAnnotSubType(AnnotationSubType.TEXT);
	}

	/**
	 * Creates a new <code>TextAnnotation</code> loaded with the specified
	 * data.
	 * 
	 * @param text
	 *            text contents
	 * @param titleString
	 *            title of text note for identification purposes
	 */
	public TextAnnotation(String text, String titleString) {
		this();
		setContents(text);
		setT(titleString);
	}

	/**
	 * Creates a new <code>TextAnnotation</code> loaded with the specified
	 * text contents.
	 * 
	 * @param text
	 *            text contents
	 */
	public TextAnnotation(String text) {
		this(text, null);
	}

	/**
	 * Whether the annotation should initially (when the document is opened) be
	 * displayed in an open state.
	 */
	@PdfProperty(flags = 4)
	public final boolean getOpen() {
		return open;
	}

	/**
	 * Sets whether the annotation should initially (when the document is
	 * opened) be displayed in an open state.
	 */
	public final void setOpen(boolean value) {
		open = value;
	}

	public static boolean defaultOpen() {
		return false;
	}

	/**
	 * Gets the name of an icon drawing to display for this text annotation.
	 */
	@PdfProperty(flags = 12)
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of an icon drawing to display for this text annotation.
	 */
	public final void setName(String value) {
		name = value;
	}

	/**
	 * Identifies an annotation that is intended to represent a marked state.
	 */
	@PdfProperty(flags = 4, version = 1.5)
	public final String getState() {
		return state;
	}

	/**
	 * Identifies an annotation that is intended to represent a marked state.
	 */
	public final void setState(String value) {
		state = value;
	}

	/**
	 * Identifies the state model that corresponds to the how this annotation
	 * should be interpreted.
	 */
	@PdfProperty(flags = 4, version = 1.5)
	public final String getStateModel() {
		return stateModel;
	}

	/**
	 * Identifies the state model that corresponds to the how this annotation
	 * should be interpreted.
	 */
	public final void setStateModel(String value) {
		stateModel = value;
	}

}
