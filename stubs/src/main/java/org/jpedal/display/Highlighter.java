package org.jpedal.display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (engine): highlighted areas per page, each {x, y, width, height} in PDF points with y up from the
 * page bottom; the page display paints them.
 */
public class Highlighter {

	private final Map<Integer, List<int[]>> areas = new HashMap<>();

	public void clear() {
		areas.clear();
	}

	/** add the areas to the page's highlights, or replace them when append is false */
	public void addHighlights(int[][] newAreas, boolean append, int page) {
		List<int[]> list = areas.computeIfAbsent(page, p -> new ArrayList<>());
		if (!append) {
			list.clear();
		}
		if (newAreas != null) {
			for (int[] area : newAreas) {
				if (area != null) {
					list.add(area);
				}
			}
		}
	}

	public List<int[]> getHighlights(int page) {
		return areas.getOrDefault(page, new ArrayList<>());
	}
}
