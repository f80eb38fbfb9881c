package org.jpedal.objects;

/**
 * Page geometry: the crop box (x, y, width, height) and rotation of each page.
 */
public class PageInfo {

	private final int[][] boxes;

	private final int[] rotations;

	public PageInfo(int pageCount) {
		boxes = new int[pageCount + 1][4];
		rotations = new int[pageCount + 1];
	}

	public void setPage(int page, int x, int y, int width, int height, int rotation) {
		boxes[page] = new int[]{x, y, width, height};
		rotations[page] = rotation;
	}

	public int getX(int page) {
		return boxes[page][0];
	}

	public int getY(int page) {
		return boxes[page][1];
	}

	public int getWidth(int page) {
		return boxes[page][2];
	}

	public int getHeight(int page) {
		return boxes[page][3];
	}

	public int getRotation(int page) {
		return rotations[page];
	}

	/** the x offset of the page's crop box */
	public float getOffsetX(int page) {
		return boxes[page][0];
	}

	/** the y offset of the page's crop box */
	public float getOffsetY(int page) {
		return boxes[page][1];
	}
}
