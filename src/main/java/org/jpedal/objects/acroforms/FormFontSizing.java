package org.jpedal.objects.acroforms;

/**
 * Font size for fields set to auto size.
 */
public class FormFontSizing {

	/**
	 * the largest size at which the text fits the field: a single line fills the height, a multi-line field
	 * takes 12 or less; both shrink so the text (about half an em per character) fits the width
	 */
	public static float calculateFontSize(int height, int width, boolean multiLine, String text) {
		float size = multiLine ? Math.min(12f, height) : height * 0.85f;
		if (!multiLine && text != null && !text.isEmpty()) {
			size = Math.min(size, width / (text.length() * 0.5f));
		}
		return Math.max(size, 1f);
	}
}
