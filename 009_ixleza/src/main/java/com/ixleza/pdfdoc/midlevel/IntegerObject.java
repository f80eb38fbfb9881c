package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An integer value of a dictionary entry.
 */
@AtalaInternal
public class IntegerObject {

	private final int value;

	public IntegerObject(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
