package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.FormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;
import com.ixleza.pdfdoc.midlevel.MLPdfFormObject;
import com.ixleza.pdfdoc.midlevel.PageLimit;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * Writes the resources a content stream used under their local names into its resource dictionary:
 * fonts (TrueType font dictionaries with the widths of the characters shown), colour spaces, and templates
 * (form XObjects whose content is rendered here). Image XObjects are left to the image resources.
 */
public class ResourceAggregator {

	private final PdfDocumentWriter writer;
	private final PdfDictionary resources;

	public ResourceAggregator(PdfDocumentWriter writer, PdfDictionary resources, ImportResourceInfo importResourceInfo) {
		this.writer = writer;
		this.resources = resources;
	}

	private PdfDictionary category(String name) {
		PdfObject existing = resources.get(name);
		if (existing instanceof PdfDictionary) {
			return (PdfDictionary) existing;
		}
		PdfDictionary created = new PdfDictionary();
		resources.put(name, created);
		return created;
	}

	private static PdfArray numbers(double... values) {
		PdfObject[] items = new PdfObject[values.length];
		for (int i = 0; i < values.length; i++) {
			items[i] = new PageLimit(values[i]);
		}
		return new PdfArray(items);
	}

	public void aggregate(ContentPageRenderer renderer) {
		LocalResources locals = renderer.getLocalResources();
		GlobalResources globals = renderer.getGlobalResources();
		for (Map.Entry<String, String> font : locals.getFonts().getLocalNames().entrySet()) {
			aggregateFont(locals, globals, font.getKey());
		}
		for (Map.Entry<String, PdfColorSpaceHolder> space : locals.getColorSpaces().getContext().getLocalObjects().entrySet()) {
			List<Object> items = space.getValue().getColorSpace();
			PdfObject[] array = new PdfObject[items.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = items.get(i) instanceof PdfObject ? (PdfObject) items.get(i) : PdfName2.fromString(String.valueOf(items.get(i)));
			}
			category("ColorSpace").put(space.getKey(), new PdfArray(array));
		}
		for (Map.Entry<String, String> template : locals.getTemplates().getLocalNames().entrySet()) {
			FormHolder holder = locals.getTemplates().getContext().getLocalObjects().get(template.getValue());
			category("XObject").put(template.getValue(),
					formStream(renderer, template.getKey(), globals.getTemplates().get(template.getKey()), holder.getForm()));
		}
	}

	private PdfStream formStream(ContentPageRenderer renderer, String name, PdfTemplateResource template, MLPdfFormObject form) {
		final PdfDictionary formResources = new PdfDictionary();
		ContentPageRenderer formRenderer = (ContentPageRenderer) renderer.makeDrawingTemplateRenderer(template.getTemplate());
		ImageInputStream content = new TemplateRenderer(writer, formRenderer, () -> formResources, name, template, null).render();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			int b;
			content.seek(0);
			while ((b = content.read()) >= 0) {
				bytes.write(b);
			}
		} catch (IOException e) {
			PdfExceptions.exception(e);
		}
		PdfStream stream = new PdfStream(bytes.toByteArray());
		stream.put("Type", PdfName2.fromString("XObject"));
		stream.put("Subtype", PdfName2.fromString("Form"));
		stream.put("BBox", numbers(form.getBBox().getMinX(), form.getBBox().getMinY(), form.getBBox().getMaxX(),
				form.getBBox().getMaxY()));
		stream.put("Matrix", numbers(form.getMatrix()));
		stream.put("Resources", formResources);
		return stream;
	}

	/**
	 * Writes the font dictionary of a global font under its local name, with the widths of the characters shown.
	 * @return the local name
	 */
	public String aggregateFont(LocalResources locals, GlobalResources globals, String globalName) {
		String localName = locals.getFonts().getLocalNames().get(globalName);
		PdfFontResource font = globals.getFonts().get(globalName);
		CharBitSet used = locals.getFonts().getGlyphUsage(localName);
		PdfDictionary dictionary = new PdfDictionary();
		dictionary.put("Type", PdfName2.fromString("Font"));
		dictionary.put("Subtype", PdfName2.fromString("TrueType"));
		dictionary.put("BaseFont", PdfName2.fromString(font.getFontName().replace(" ", "")));
		char first = used.first(), last = used.last();
		if (used.contains(first)) {
			PdfFontMetrics metrics = font.getMetrics();
			double[] widths = new double[last - first + 1];
			for (char c = first; c <= last; c++) {
				widths[c - first] = used.contains(c) ? metrics.measureText(1000, String.valueOf(c)).getX() : 0;
			}
			dictionary.put("FirstChar", new PageLimit((int) first));
			dictionary.put("LastChar", new PageLimit((int) last));
			dictionary.put("Widths", numbers(widths));
		}
		category("Font").put(localName, dictionary);
		return localName;
	}
}
