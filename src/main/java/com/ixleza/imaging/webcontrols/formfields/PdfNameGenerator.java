package com.ixleza.imaging.webcontrols.formfields;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the form fields that have no name of their own, so the browser can tell them apart, and takes such
 * names off again when the fields come back.
 */
class PdfNameGenerator {

	private static final String GENERATED_PREFIX = "__auto_";

	private PdfNameGenerator() {
	}

	/**
	 * @param name The field's name, or null
	 * @param index The place of the field among its parent's children
	 */
	public static String GenerateName(String name, int index) {
		return (name == null ? "" : name) + GENERATED_PREFIX + index;
	}

	/**
	 * Takes the last partial name of a full name and strips a generated name from its end.
	 * @param index Receives the index of the generated name, or -1 when the name was not generated
	 * @return The partial name the field had before a name was generated; empty when it had none
	 */
	public static String StripGeneratedName(String fullName, AtomicInteger index) {
		index.set(-1);
		if (fullName == null) {
			return null;
		}
		String name = fullName.substring(fullName.lastIndexOf('.') + 1);
		int at = name.lastIndexOf(GENERATED_PREFIX);
		String digits = at < 0 ? "" : name.substring(at + GENERATED_PREFIX.length());
		if (digits.isEmpty() || !digits.chars().allMatch(Character::isDigit)) {
			return name;
		}
		index.set(Integer.parseInt(digits));
		return name.substring(0, at);
	}
}
