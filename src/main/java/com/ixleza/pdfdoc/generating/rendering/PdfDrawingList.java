/*
 * Lets an ordered list of renderables act as one renderable: render hands the same renderer to
 * each item in list order, and resourcesUsed gathers the resource names of one kind that the items
 * need.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Renderables drawn in order, itself a renderable.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> implements PdfRenderable {

	private static final long serialVersionUID = 1L;
	private String name;

	@Override
	public void render(PdfPageRenderer renderer) {
		for (PdfRenderable item : this) {
			item.render(renderer);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/** Gets the names of the resources of a kind that the items use. */
	public Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass prc) {
		// The LinkedHashSet drops a name used by several items but keeps first-use order; items
		// using F1,F2 and then F2,F3 give F1,F2,F3.
		LinkedHashSet<String> used = new LinkedHashSet<String>();
		for (PdfRenderable item : this) {
			if (item instanceof PdfResourceConsumer) {
				for (String name : ((PdfResourceConsumer) item).resourcesUsed(resources, prc)) {
					used.add(name);
				}
			} else if (item instanceof PdfDrawingList) {
				for (String name : ((PdfDrawingList) item).resourcesUsed(resources, prc)) {
					used.add(name);
				}
			}
		}
		return used;
	}
}
