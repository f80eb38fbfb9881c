package org.jpedal.utils.repositories;

import java.util.Arrays;

/**
 * A growable last-in first-out stack of objects.
 */
public class ObjectStack {

	private Object[] items;

	private int size;

	public ObjectStack(int initialSize) {
		items = new Object[Math.max(1, initialSize)];
	}

	public void push(Object value) {
		if (size == items.length) {
			items = Arrays.copyOf(items, size * 2);
		}
		items[size++] = value;
	}

	/** the last object pushed, taken off; null if empty */
	public Object pop() {
		if (size == 0) {
			return null;
		}
		Object value = items[--size];
		items[size] = null;
		return value;
	}
}
