/*
 * Holds a mutable, serializable font description for annotations: name, size, character set, and
 * bold, italic, underline and strikeout flags. Each getter carries @AtalaXmpProp. equals, hashCode
 * and clone all cover the same seven fields, so fonts with equal fields hash alike and a clone
 * compares equal to its source. The static parse reads these values back from the child elements
 * of a W3C node. It matches element names against the names table that the static block fills once
 * at class load.
 */
package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationFont implements Serializable {
	private int _charSet;
	private boolean _bold, _italic, _underline, _strikeout;
	private float _size;
	private String _name;

	private static final long serialVersionUID = 1L;
	private int _hash;

	/**
	 * Every constructor runs the license check. This one yields a font named by the first entry of
	 * names, with size 12, character set 0 and all four flags false.
	 */
	public AnnotationFont() {
		_name = names[0];
		_size = 12;
		ImagingProduct.checkLicense();
	}

	public AnnotationFont(String name, float size) {
		_name = names[1];
		_size = 12;
		ImagingProduct.checkLicense();
		_name = name;
		_size = size;
	}

	/**
	 * Character set is not a parameter here, so it stays 0 until setCharSet is called.
	 */
	public AnnotationFont(String name, float size, boolean bold,
			boolean italic, boolean underline, boolean strikeout) {
		_name = names[9];
		_size = 12;
		ImagingProduct.checkLicense();
		_name = name;
		_size = size;
		_bold = bold;
		_italic = italic;
		_underline = underline;
		_strikeout = strikeout;
	}

	@AtalaXmpProp
	public int getCharSet() {
		return _charSet;
	}

	public void setCharSet(int value) {
		_charSet = value;
	}

	@AtalaXmpProp
	public boolean getBold() {
		return _bold;
	}

	public void setBold(boolean value) {
		_bold = value;
	}

	@AtalaXmpProp
	public boolean getItalic() {
		return _italic;
	}

	public void setItalic(boolean value) {
		_italic = value;
	}

	@AtalaXmpProp
	public boolean getUnderline() {
		return _underline;
	}

	public void setUnderline(boolean value) {
		_underline = value;
	}

	@AtalaXmpProp
	public boolean getStrikeout() {
		return _strikeout;
	}

	public void setStrikeout(boolean value) {
		_strikeout = value;
	}

	@AtalaXmpProp
	public float getSize() {
		return _size;
	}

	public void setSize(float value) {
		_size = value;
	}

	@AtalaXmpProp
	public String getName() {
		return _name;
	}

	public void setName(String value) {
		_name = value;
	}

	@Override
	public AnnotationFont clone() {
		// The constructor takes no character-set argument, so it is copied separately below.
		// Without that step the clone would have charSet 0 and fail equals against its source.
		AnnotationFont newFont = new AnnotationFont(_name, _size, _bold,
				_italic, _underline, _strikeout);
		newFont.setCharSet(_charSet);
		return newFont;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, which keeps the two consistent.
		return java.util.Objects.hash(_charSet, _bold, _italic, _underline, _strikeout, _size, _name);
	}

	@Override
	public boolean equals(Object obj) {
		AnnotationFont other = obj instanceof AnnotationFont ? (AnnotationFont) obj : null;
		if (other == null) {
			return false;
		}
		if (_charSet != other.getCharSet()) {
			return false;
		}
		if (_bold != other.getBold()) {
			return false;
		}
		if (_italic != other.getItalic()) {
			return false;
		}
		if (_underline != other.getUnderline()) {
			return false;
		}
		if (_strikeout != other.getStrikeout()) {
			return false;
		}
		if (_size != other.getSize()) {
			return false;
		}
		// Name is compared last and is dereferenced on this instance, so _name must be non-null
		// here.
		if (!_name.equals(other.getName())) {
			return false;
		}

		return true;
	}

	/**
	 * Element-name and default-name strings, filled once by the static block. Indices 2 to 8 are
	 * matched in parse, and indices 0, 1 and 9 seed the constructors.
	 */
	private static final String[] names;

	static {
		// the literals are stored XOR-encoded and decoded once at class load
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 77;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 76;
						break;
					case 3:
						key = 47;
						break;
					default:
						key = 6;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		names = decoded;
	}

	/**
	 * Gets the AnnotationFont information from the given W3C node of a document
	 * representation of an annotation that has not been parsed.
	 * 
	 * @param node
	 *            The non parsed W3C node from which to retrieve the
	 *            AnnotationFont from; its child elements hold the name, size,
	 *            bold, italic, underline, strikeout and character set values.
	 * @return Returns the AnnotationFont object
	 */
	static AnnotationFont parse(Node node) {

		NodeList fontNodeList = node.getChildNodes();
		float size = 0;
		String fontName = "", charSet = "", bold = "", italic = "", underline = "", strikeout = "";
		// Whitespace-only children are skipped, and an element name that repeats keeps only its
		// last value.
		for (int i = 0; i < fontNodeList.getLength(); i++) {
			if (!NodeUtil.isWhiteSpace(fontNodeList.item(i))) {
				Node currentNode = fontNodeList.item(i);
				String nodeName = currentNode.getNodeName();
				String nodeValue = NodeUtil
						.getTextContentWithNoWhiteSpace(fontNodeList.item(i));

				if (nodeName.equals(names[7])) {
					fontName = nodeValue;

				} else if (nodeName.equals(names[4])) {
					// Size is parsed as soon as its element is seen, so a malformed value throws
					// NumberFormatException mid-loop. A missing size element leaves size at 0.
					size = Float.parseFloat(nodeValue);

				} else if (nodeName.equals(names[3])) {
					charSet = nodeValue;

				} else if (nodeName.equals(names[5])) {
					bold = nodeValue;

				} else if (nodeName.equals(names[6])) {
					italic = nodeValue;

				} else if (nodeName.equals(names[2])) {
					underline = nodeValue;

				} else if (nodeName.equals(names[8])) {
					strikeout = nodeValue;

				}
			}
		}
		// Each flag goes through Boolean.parseBoolean, which gives false for an absent (empty)
		// value or any text other than a case-insensitive "true". charSet goes through
		// Integer.parseInt, so a missing or non-numeric character-set element throws
		// NumberFormatException.
		AnnotationFont newFont = new AnnotationFont(fontName, size);
		newFont.setBold(Boolean.parseBoolean(bold));
		newFont.setUnderline(Boolean.parseBoolean(underline));
		newFont.setStrikeout(Boolean.parseBoolean(strikeout));
		newFont.setItalic(Boolean.parseBoolean(italic));
		newFont.setCharSet(Integer.parseInt(charSet));
		return newFont;
	}
}
