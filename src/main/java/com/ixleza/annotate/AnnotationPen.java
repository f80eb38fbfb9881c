/*
 * Describes a serializable annotation pen as a color plus a float stroke width, and equals,
 * hashCode and clone all cover both fields. The static parse rebuilds a pen from a W3C node by
 * first collecting the text of its width and color child elements. XmpFormatterFactory.isDotImage
 * then picks how the color is decoded. Either it is a single integer ARGB value handled by
 * fromValues, or it is a text form split into alpha, red, green and blue components.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationPen implements Serializable {
	private Color _color;
	private float _width;

	private static final long serialVersionUID = 1L;
	private int _hash;

	public AnnotationPen(Color color, float width) {
		ImagingProduct.checkLicense();
		_color = color;
		_width = width;
	}

	/**
	 * Width keeps the float default of 0 until setWidth is called.
	 */
	public AnnotationPen(Color color) {
		ImagingProduct.checkLicense();
		_color = color;
	}

	@AtalaXmpProp(format = "")
	public Color getColor() {
		return _color;
	}

	public void setColor(Color value) {
		_color = value;
	}

	@AtalaXmpProp
	public float getWidth() {
		return _width;
	}

	public void setWidth(float value) {
		_width = value;
	}

	@Override
	public AnnotationPen clone() {
		// Reuses the one-argument constructor and sets the width afterwards. The new pen holds the
		// same Color reference, because the constructor assigns it directly.
		AnnotationPen pen = new AnnotationPen(_color);
		pen.setWidth(_width);
		return pen;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(_color, _width);
	}

	@Override
	public boolean equals(Object obj) {
		AnnotationPen other = obj instanceof AnnotationPen ? (AnnotationPen) obj : null;
		if (other == null) {
			return false;
		}
		// _color is dereferenced here, so it must be non-null on this instance. Width is compared
		// with != on the raw float values.
		if (!_color.equals(other._color)) {
			return false;
		}
		if (_width != other._width) {
			return false;
		}
		return true;
	}

	/**
	 * Child element names read by parse: index 1 names the width element and index 0 names the
	 * color element.
	 */
	private static final String[] nodeNames;

	static {
		// the literals are stored XOR-encoded and decoded once at class load
		String[] encoded = new String[] { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 68;
						break;
					case 1:
						key = 40;
						break;
					case 2:
						key = 38;
						break;
					case 3:
						key = 21;
						break;
					default:
						key = 73;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		nodeNames = decoded;
	}

	/**
	 * Gets the AnnotationPen information from the given W3C node of a document
	 * representation of an annotation that has not been parsed.
	 * 
	 * @param node
	 *            The non parsed W3C node from which to retrieve the
	 *            AnnotationPen from; its child elements hold the width and
	 *            the color.
	 * @return Returns the AnnotationPen object
	 */
	static Object parse(Node node) {
		NodeList penNodeList = node.getChildNodes();
		String width = "", color = "";
		// Whitespace-only nodes and other elements are ignored, and the last matching child wins.
		// A missing element leaves its string empty.
		for (int i = 0; i < penNodeList.getLength(); i++) {
			if (!NodeUtil.isWhiteSpace(penNodeList.item(i))) {
				Node currentNode = penNodeList.item(i);
				String nodeName = currentNode.getNodeName();
				String nodeValue = NodeUtil
						.getTextContentWithNoWhiteSpace(penNodeList.item(i));

				if (nodeName.equals(nodeNames[1])) {
					width = nodeValue;
				} else if (nodeName.equals(nodeNames[0])) {
					color = nodeValue;
				}
			}
		}
		// The format check runs only after collection, so both branches see the same width and
		// color strings.
		if(XmpFormatterFactory.isDotImage(node)){
			return fromValues(node, width,color);
		}
		// For the non-dot-image form, the color text without its first character is split, and its
		// first four parts are parsed in order as alpha, red, green and blue.
		String argb[] = color.substring(1, color.indexOf("")).split("");
		int a = Integer.parseInt(argb[0]);
		int r = Integer.parseInt(argb[1]);
		int g = Integer.parseInt(argb[2]);
		int b = Integer.parseInt(argb[3]);
		float floatWidth = Float.parseFloat(width);
		return new AnnotationPen(new Color(a, r, g, b),
				floatWidth);
	}
	
	/**
	 * In the dot-image form, color is one decimal integer passed to Color.FromARGB and width is a
	 * float. An empty string in either, as left by a missing element, throws
	 * NumberFormatException.
	 */
	private static Object fromValues(Node node, String width, String color){
		float floatWidth = Float.parseFloat(width);
		AnnotationPen newPen = new AnnotationPen(Color.FromARGB(Integer.parseInt(color)));
		newPen.setWidth(floatWidth);
		return newPen;
	}
}
