package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationBrush implements Serializable {
	private Color _color;

	private static final long serialVersionUID = 1L;
	private int _hash;

	public AnnotationBrush(Color color) {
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

	@Override
	public AnnotationBrush clone() {
		AnnotationBrush b = new AnnotationBrush(_color);
		b.setColor(_color);
		return b;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(_color);
	}

	@Override
	public boolean equals(Object obj) {
		AnnotationBrush other = obj instanceof AnnotationBrush ? (AnnotationBrush) obj : null;
		if (other == null) {
			return false;
		}
		if (!_color.equals(other._color)) {
			return false;
		}
		return true;
	}

	/**
	 * Private helper method for acquiring the color of an AnnotationBrush from a W3C node inside an image representation,
	 * where the matching child element holds the color as an ARGB integer.
	 * @param brushNode The W3C node from which we're getting the color
	 * @return The AnnotationBrush found inside
	 * @postcondition The AnnotationBrush will be the last matching child found in the node given.
	 */
	private static AnnotationBrush parseArgb(Node brushNode){
		NodeList brushNodeList = brushNode.getChildNodes();
		String brushValue = "";
		for (int i = 0; i < brushNodeList.getLength(); i++) {
			if (!NodeUtil.isWhiteSpace(brushNodeList.item(i))) {
				Node currentNode = brushNodeList.item(i);
				if(nodeName.equalsIgnoreCase(currentNode.getNodeName())){
					brushValue = NodeUtil.getTextContentWithNoWhiteSpace(brushNodeList.item(i));
				}
			}
		}
		return new AnnotationBrush(Color.FromARGB(Integer.parseInt(brushValue)));
	}
	
	private static final String nodeName;

	static {
		// the literal is stored XOR-encoded and decoded once at class load
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		nodeName = new String(chars).intern();
	}

	/**
	 * Gets the AnnotationBrush information from the given W3C node of a document representation of an annotation that has not been parsed. 
	 * @param node The non parsed W3C node from which to retrieve the AnnotationBrush from
	 * @return Returns the AnnotationBrush object, or null if the node is null
	 */
	static Object parse(Node node) {
		if (node == null)
			return null;
		if(XmpFormatterFactory.isDotImage(node)){
			return parseArgb(node);
		}
		String nodeValue = NodeUtil.getTextContentWithNoWhiteSpace(node);
		String[] argb = nodeValue.substring(1, nodeValue.indexOf("")).split("");

		int a = Integer.parseInt(argb[0]);
		int r = Integer.parseInt(argb[1]);
		int g = Integer.parseInt(argb[2]);
		int b = Integer.parseInt(argb[3]);

		return new AnnotationBrush(new Color(a, r, g, b));
	}
}
