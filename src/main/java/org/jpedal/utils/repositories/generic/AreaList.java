package org.jpedal.utils.repositories.generic;

import java.util.Arrays;

/**
 * A growable list of areas ({x, y, width, height}), handed on as one array.
 */
public class AreaList {

	private int[][] items = new int[16][];

	private int size;

	public void add(int[] area) {
		if (size == items.length) {
			items = Arrays.copyOf(items, size * 2);
		}
		items[size++] = area;
	}

	/** cut the store to the areas added */
	public void trim() {
		items = Arrays.copyOf(items, size);
	}

	public int[][] get() {
		return Arrays.copyOf(items, size);
	}
}
