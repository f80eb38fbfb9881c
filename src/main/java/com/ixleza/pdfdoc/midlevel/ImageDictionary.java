/*
 * Holds the entries of an image XObject as plain properties, with the soft mask and the mask as
 * nested image dictionaries of the same kind. Width, height and bits per component start at 0, and
 * the device colour space starts at NONE until set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary of an image XObject: size, bits per component, filters, colour space and masks.
 */
@AtalaInternal
public class ImageDictionary extends DelayableObject {

	private int width, height, bitsPerComponent;
	/**
	 * The filters in the order they are applied; there is no setter, so callers add to the list
	 * that getFilter returns.
	 */
	private final List<StreamFilter> filter = new ArrayList<StreamFilter>();
	private OutputColorspace colorSpace = OutputColorspace.NONE;
	/**
	 * Null unless the colour space is given as an array; it is kept beside colorSpace rather than
	 * in place of it.
	 */
	private List<Object> colorSpaceArray;
	private ImageDictionary sMask, mask;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBitsPerComponent() {
		return bitsPerComponent;
	}

	public void setBitsPerComponent(int bitsPerComponent) {
		this.bitsPerComponent = bitsPerComponent;
	}

	public List<StreamFilter> getFilter() {
		return filter;
	}

	public OutputColorspace getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(OutputColorspace colorSpace) {
		this.colorSpace = colorSpace;
	}

	/** Gets the colour space given as an array ([/Indexed ...], [/ICCBased ...]), or null. */
	public List<Object> getColorSpaceArray() {
		return colorSpaceArray;
	}

	public void setColorSpaceArray(List<Object> colorSpaceArray) {
		this.colorSpaceArray = colorSpaceArray;
	}

	public ImageDictionary getSMask() {
		return sMask;
	}

	public void setSMask(ImageDictionary sMask) {
		this.sMask = sMask;
	}

	public ImageDictionary getMask() {
		return mask;
	}

	public void setMask(ImageDictionary mask) {
		this.mask = mask;
	}
}
