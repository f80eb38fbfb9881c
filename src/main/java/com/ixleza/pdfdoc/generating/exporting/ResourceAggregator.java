/*
 * Writes the resources that one content renderer used into a single resource dictionary, and
 * creates the Font, ColorSpace and XObject sub-dictionaries on first use. aggregate walks the
 * renderer's local resources in this order: fonts, colour spaces, images, then templates. It finds
 * each entry's data in the global resources and writes it under its local name. Images are read
 * from their stored streams into image XObjects, with optional SMask or Mask streams. Templates
 * are rendered by a nested TemplateRenderer into form XObjects, and pdfObject converts mid-level
 * values into PDF objects throughout.
 */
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
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.FormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.IntegerObject;
import com.ixleza.pdfdoc.midlevel.MLPdfFormObject;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfBoolean;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNameObject;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfString;
import com.ixleza.pdfdoc.midlevel.PdfStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * Writes the resources a content stream used under their local names into its resource dictionary:
 * fonts (TrueType font dictionaries with the widths of the characters shown), colour spaces, and templates
 * (form XObjects whose content is rendered here) and images (image XObjects with their masks).
 */
public class ResourceAggregator {

	/**
	 * Handed to the TemplateRenderer that renders each template's content.
	 */
	private final PdfDocumentWriter writer;
	/**
	 * The dictionary that every category is written into; it is filled in place, and nothing is
	 * returned.
	 */
	private final PdfDictionary resources;

	public ResourceAggregator(PdfDocumentWriter writer, PdfDictionary resources, ImportResourceInfo importResourceInfo) {
		this.writer = writer;
		this.resources = resources;
	}

	/**
	 * Returns the sub-dictionary stored under the name. If the entry is missing or is not a
	 * dictionary, a new empty one is put there first, so later calls for the same name get the
	 * same object.
	 */
	private PdfDictionary category(String name) {
		PdfObject existing = resources.get(name);
		if (existing instanceof PdfDictionary) {
			return (PdfDictionary) existing;
		}
		PdfDictionary created = new PdfDictionary();
		resources.put(name, created);
		return created;
	}

	/**
	 * Wraps each value as a PdfNumber and keeps the order; used for Widths, BBox and Matrix.
	 */
	private static PdfArray numbers(double... values) {
		PdfObject[] items = new PdfObject[values.length];
		for (int i = 0; i < values.length; i++) {
			items[i] = new PdfNumber(values[i]);
		}
		return new PdfArray(items);
	}

	/**
	 * Each getLocalNames map runs from global name (key) to local name (value). Fonts are passed
	 * by global name. Images and templates look up global data with the key and local data with
	 * the value.
	 */
	public void aggregate(ContentPageRenderer renderer) {
		LocalResources locals = renderer.getLocalResources();
		GlobalResources globals = renderer.getGlobalResources();
		for (Map.Entry<String, String> font : locals.getFonts().getLocalNames().entrySet()) {
			aggregateFont(locals, globals, font.getKey());
		}
		// Colour spaces come from the local context already keyed by local name, so the key goes
		// straight into ColorSpace.
		for (Map.Entry<String, PdfColorSpaceHolder> space : locals.getColorSpaces().getContext().getLocalObjects().entrySet()) {
			category("ColorSpace").put(space.getKey(), pdfObject(space.getValue().getColorSpace()));
		}
		for (Map.Entry<String, String> image : locals.getImages().getLocalNames().entrySet()) {
			// The global provider supplies the image and mask bytes, and the local image
			// dictionary supplies size, filters and the mask dictionaries.
			PdfCompressedImageStreamProvider provider = globals.getImages().get(image.getKey()).getImageProvider();
			ImageDictionary dictionary = locals.getImages().getContext().getLocalObjects().get(image.getValue()).getImageDictionary();
			PdfStream stream = imageStream(dictionary, provider.getImageStream());
			// SMask and Mask both take their bytes from the provider's single mask stream.
			if (dictionary.getSMask() != null) {
				stream.put("SMask", imageStream(dictionary.getSMask(), provider.getMaskStream()));
			}
			if (dictionary.getMask() != null) {
				stream.put("Mask", imageStream(dictionary.getMask(), provider.getMaskStream()));
			}
			category("XObject").put(image.getValue(), stream);
		}
		for (Map.Entry<String, String> template : locals.getTemplates().getLocalNames().entrySet()) {
			// The local holder gives the form's BBox and Matrix, and the global template gives the
			// drawing to render.
			FormHolder holder = locals.getTemplates().getContext().getLocalObjects().get(template.getValue());
			category("XObject").put(template.getValue(),
					formStream(renderer, template.getKey(), globals.getTemplates().get(template.getKey()), holder.getForm()));
		}
	}

	/**
	 * bytes starts empty, so a stream is still built if reading fails and the exception handler
	 * returns. The stored stream is released only after its bytes have been read.
	 */
	private static PdfStream imageStream(ImageDictionary dictionary, StoredStream data) {
		byte[] bytes = new byte[0];
		try {
			bytes = readAll(data.acquire());
			data.release();
		} catch (IOException e) {
			PdfExceptions.exception(e);
		}
		PdfStream stream = new PdfStream(bytes);
		stream.put("Type", PdfNameObject.fromString("XObject"));
		stream.put("Subtype", PdfNameObject.fromString("Image"));
		stream.put("Width", new PdfNumber(dictionary.getWidth()));
		stream.put("Height", new PdfNumber(dictionary.getHeight()));
		stream.put("BitsPerComponent", new PdfNumber(dictionary.getBitsPerComponent()));
		// An explicit colour space array takes precedence over the plain colour space.
		stream.put("ColorSpace", pdfObject(dictionary.getColorSpaceArray() != null ? dictionary.getColorSpaceArray() : dictionary.getColorSpace()));
		// A single filter is written as a bare name, for example [FlateDecode] becomes
		// /FlateDecode, while several filters stay an array. An empty list writes no Filter key.
		if (!dictionary.getFilter().isEmpty()) {
			stream.put("Filter", pdfObject(dictionary.getFilter().size() == 1 ? dictionary.getFilter().get(0) : dictionary.getFilter()));
		}
		// Any further entries of the image dictionary are converted and added after the standard
		// keys.
		for (Map.Entry<String, Object> entry : dictionary.getExtraEntries().entrySet()) {
			stream.put(entry.getKey(), pdfObject(entry.getValue()));
		}
		return stream;
	}

	/** The PDF object of a value of a mid-level dictionary: integers, flags, byte strings, lists, dictionaries and names. */
	private static PdfObject pdfObject(Object value) {
		// Values that are already PDF objects pass through unchanged; this check comes first so
		// they are never turned into names.
		if (value instanceof PdfObject) {
			return (PdfObject) value;
		} else if (value instanceof Integer || value instanceof IntegerObject) {
			return new PdfNumber(value instanceof IntegerObject ? ((IntegerObject) value).getIValue() : (Integer) value);
		} else if (value instanceof Boolean) {
			return new PdfBoolean((Boolean) value);
		} else if (value instanceof PdfStringUtil) {
			// ISO-8859-1 maps each byte from 0 to 255 to the char with the same code, so the bytes
			// survive one for one.
			return new PdfString(new String(((PdfStringUtil) value).getData(), StandardCharsets.ISO_8859_1));
		} else if (value instanceof List) {
			List<?> items = (List<?>) value;
			PdfObject[] array = new PdfObject[items.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = pdfObject(items.get(i));
			}
			return new PdfArray(array);
		} else if (value instanceof DelayableObject) {
			PdfDictionary dictionary = new PdfDictionary();
			for (Map.Entry<String, Object> entry : ((DelayableObject) value).getExtraEntries().entrySet()) {
				dictionary.put(entry.getKey(), pdfObject(entry.getValue()));
			}
			return dictionary;
		}
		// Anything else, such as a colour space or filter name string, becomes a name built from
		// its string form.
		return PdfNameObject.fromString(String.valueOf(value));
	}

	/** The bytes of a stream from its start. */
	private static byte[] readAll(ImageInputStream in) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			int b;
			// Seeks to the start so the whole stream is read even if its position has moved, then
			// copies one byte at a time until read returns -1.
			in.seek(0);
			while ((b = in.read()) >= 0) {
				bytes.write(b);
			}
		} catch (IOException e) {
			PdfExceptions.exception(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * Renders the template's drawing into content bytes and wraps them as a form XObject that
	 * carries the form's geometry.
	 */
	private PdfStream formStream(ContentPageRenderer renderer, String name, PdfTemplateResource template, MLPdfFormObject form) {
		// This dictionary goes to the TemplateRenderer through the supplier and is then stored as
		// Resources, so anything the render puts into it ends up in the form.
		final PdfDictionary formResources = new PdfDictionary();
		ContentPageRenderer formRenderer = (ContentPageRenderer) renderer.makeDrawingTemplateRenderer(template.getTemplate());
		ImageInputStream content = new TemplateRenderer(writer, formRenderer, () -> formResources, name, template, null).render();
		// The rendered content is read back from its start in full.
		PdfStream stream = new PdfStream(readAll(content));
		stream.put("Type", PdfNameObject.fromString("XObject"));
		stream.put("Subtype", PdfNameObject.fromString("Form"));
		// The bounding box is written as [minX minY maxX maxY].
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
		// The local name and the set of characters shown are both found through the local fonts.
		String localName = locals.getFonts().getLocalNames().get(globalName);
		PdfFontResource font = globals.getFonts().get(globalName);
		CharBitSet used = locals.getFonts().getGlyphUsage(localName);
		PdfDictionary dictionary = new PdfDictionary();
		dictionary.put("Type", PdfNameObject.fromString("Font"));
		dictionary.put("Subtype", PdfNameObject.fromString("TrueType"));
		// Spaces are removed, so "Times New Roman" becomes /TimesNewRoman.
		dictionary.put("BaseFont", PdfNameObject.fromString(font.getFontName().replace(" ", "")));
		char first = used.first(), last = used.last();
		// FirstChar, LastChar and Widths are written only when the set contains its own first
		// character; otherwise the dictionary holds just Type, Subtype and BaseFont.
		if (used.contains(first)) {
			PdfFontMetrics metrics = font.getMetrics();
			// One slot per code from first to last. For example, shown {'A','C'} gives first 65,
			// last 67 and three widths, and 'B' gets 0 because it was not shown.
			double[] widths = new double[last - first + 1];
			for (char c = first; c <= last; c++) {
				// Each character is measured at size 1000, the glyph-space scale that PDF Widths
				// arrays use.
				widths[c - first] = used.contains(c) ? metrics.measureText(1000, String.valueOf(c)).getX() : 0;
			}
			dictionary.put("FirstChar", new PdfNumber((int) first));
			dictionary.put("LastChar", new PdfNumber((int) last));
			dictionary.put("Widths", numbers(widths));
		}
		category("Font").put(localName, dictionary);
		return localName;
	}
}
