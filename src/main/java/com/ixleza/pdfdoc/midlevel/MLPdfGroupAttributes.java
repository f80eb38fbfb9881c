package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * The group attributes of a form XObject: subtype, isolated and knockout flags, and the group colour space
 * as a device space or as a colour space array.
 */
@AtalaInternal
public class MLPdfGroupAttributes {

	private String s = "Transparency";
	private boolean i, k;
	private OutputColorspace cs = OutputColorspace.NONE;
	private List<Object> csArray;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public boolean getI() {
		return i;
	}

	public void setI(boolean i) {
		this.i = i;
	}

	public boolean getK() {
		return k;
	}

	public void setK(boolean k) {
		this.k = k;
	}

	public OutputColorspace getCS() {
		return cs;
	}

	public void setCS(OutputColorspace cs) {
		this.cs = cs;
	}

	public List<Object> getCSArray() {
		return csArray;
	}

	public void setCSArray(List<Object> csArray) {
		this.csArray = csArray;
	}
}
