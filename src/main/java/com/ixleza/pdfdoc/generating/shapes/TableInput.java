package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows of a table, served one at a time; a table continued on the next page shares it and goes on
 * where the last page stopped.
 */
class TableInput implements Serializable {

	private static final long serialVersionUID = 1L;
	private final ArrayList<Object> rows = new ArrayList<Object>();
	private int position;

	public void addRows(Iterable<?> source) {
		for (Object row : source) {
			rows.add(row);
		}
	}

	/**
	 * Gets the next row, or null when there is none.
	 * @param isFirstCall True on the first call of a fill
	 */
	public Object getNextRow(boolean isFirstCall) {
		return position < rows.size() ? rows.get(position++) : null;
	}

	/** Hands the row last served back, to be served again; a fill does so with a row that did not fit. */
	public void putBack() {
		if (position > 0) {
			position--;
		}
	}

	public boolean getHasMoreRows() {
		return position < rows.size();
	}
}
