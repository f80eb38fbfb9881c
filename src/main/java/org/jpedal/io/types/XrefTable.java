package org.jpedal.io.types;

import java.util.HashMap;
import java.util.Map;

/**
 * The cross-reference table: where each object starts in the file.
 */
public class XrefTable {

	private final Map<Integer, long[]> entries = new HashMap<>();

	/**
	 * @param compressed whether the object sits in an object stream (offset is then the stream's number)
	 * @param inUse      false for a freed object
	 */
	public void addEntry(int objNum, int offset, int generation, boolean compressed, boolean inUse) {
		if (inUse) {
			entries.put(objNum, new long[]{offset, generation, compressed ? 1 : 0});
		} else {
			entries.remove(objNum);
		}
	}

	/** the offset of the object, -1 if not known */
	public long getOffset(int objNum) {
		long[] entry = entries.get(objNum);
		return entry == null ? -1 : entry[0];
	}
}
