package org.jpedal.grouping;

import java.util.List;

/**
 * Stand-in (engine): the text of one page with the box of each character, {x, y, width, height} in PDF
 * points with y up from the page bottom (null for the line breaks put between lines), for text search.
 */
public class PageText {

	private final String text;

	private final List<int[]> boxes;

	public PageText(String text, List<int[]> boxes) {
		this.text = text;
		this.boxes = boxes;
	}

	public String getText() {
		return text;
	}

	/** the box around the characters from start (inclusive) to end (exclusive), or null if none has a box */
	public int[] getArea(int start, int end) {
		int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
		for (int i = start; i < end; i++) {
			int[] b = boxes.get(i);
			if (b != null) {
				x1 = Math.min(x1, b[0]);
				y1 = Math.min(y1, b[1]);
				x2 = Math.max(x2, b[0] + b[2]);
				y2 = Math.max(y2, b[1] + b[3]);
			}
		}
		return x1 == Integer.MAX_VALUE ? null : new int[]{x1, y1, x2 - x1, y2 - y1};
	}
}
