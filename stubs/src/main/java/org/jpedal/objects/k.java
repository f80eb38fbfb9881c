package org.jpedal.objects;

/**
 * Stand-in (engine): the decoder state saved before a page decode.
 */
public class k {

	private final int page;

	public k(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}
}
