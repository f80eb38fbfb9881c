package org.jpedal.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The operands read before an operator; index 0 is the last one read.
 */
public class Operands {

	private final List<String> values = new ArrayList<>();

	public void add(String value) {
		values.add(0, value);
	}

	public int size() {
		return values.size();
	}

	/** the operand, counted back from the operator; trimmed if asked */
	public String get(int i, boolean trim) {
		return trim ? values.get(i).trim() : values.get(i);
	}
}
