/*
 * Keeps image names and {x, y, width, height} bounds in insertion order, read back by index, and
 * gives 1-based page crop-box sizes, rotation and whether any crop-box sizes differ.
 */
package org.jpedal.objects;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Stand-in (engine): the images found on the decoded page (name and placement in PDF points, y up from the
 * page bottom) and the sizes and rotation of the document's pages.
 */
public class PageData {

	private final PDDocument document;

	private final List<String> names = new ArrayList<>();

	private final List<float[]> bounds = new ArrayList<>();

	public PageData(PDDocument document) {
		this.document = document;
	}

	public void addImage(String name, float x, float y, float width, float height) {
		names.add(name);
		bounds.add(new float[]{x, y, width, height});
	}

	public int getImageCount() {
		return names.size();
	}

	public String getImageName(int i) {
		return names.get(i);
	}

	public float getImageX(int i) {
		return bounds.get(i)[0];
	}

	public float getImageY(int i) {
		return bounds.get(i)[1];
	}

	public float getImageWidth(int i) {
		return bounds.get(i)[2];
	}

	public float getImageHeight(int i) {
		return bounds.get(i)[3];
	}

	private PDRectangle box(int page) {
		return document.getPage(page - 1).getCropBox();
	}

	public float getWidth(int page) {
		return box(page).getWidth();
	}

	public float getHeight(int page) {
		return box(page).getHeight();
	}

	public int getRotation(int page) {
		return document.getPage(page - 1).getRotation();
	}

	public boolean hasMultipleSizes() {
		PDRectangle first = null;
		for (PDPage page : document.getPages()) {
			PDRectangle box = page.getCropBox();
			if (first == null) {
				first = box;
			} else if (box.getWidth() != first.getWidth() || box.getHeight() != first.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
