package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.BaseColorSpace;
import com.ixleza.pdfdoc.midlevel.IccColorSpaceStream;
import com.ixleza.pdfdoc.midlevel.ObjectEntry;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfFormXObject;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfString;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Takes the resources and content of an existing form into the global resources of a generated document.
 * Forms become templates and ICC based colour spaces colour space resources; fonts and images stay in the
 * form's resource dictionary (the import resource info's provider) and are noted by name.
 */
public final class ResourceImporter {

	private ResourceImporter() {
	}

	private static PdfDictionary category(PdfDocument document, PdfDictionary resources, String name) {
		PdfDictionary result = resources.getAndDereference(PdfDictionary.class, document, name, null);
		return result != null ? result : new PdfDictionary();
	}

	/** Notes the names of the form's fonts, which its content shows from the form's own resources. */
	public static void importFonts(ImportResourceInfo info, List<String> hiddenFonts, PdfDocument document,
			ImportedObjectManager objects, PdfDictionary resources, GlobalResources globalResources) {
		for (String name : category(document, resources, "Font").getEntries().keySet()) {
			if (!hiddenFonts.contains(name)) {
				hiddenFonts.add(name);
			}
		}
	}

	/** Makes colour space resources of the form's ICC based colour spaces. */
	public static void importColorspaces(ImportResourceInfo info, PdfDocument document, ImportedObjectManager objects,
			PdfDictionary resources, GlobalResources globalResources) {
		PdfDictionary spaces = category(document, resources, "ColorSpace");
		for (String name : spaces.getEntries().keySet()) {
			PdfArray array = spaces.getAndDereference(PdfArray.class, document, name, null);
			if (array == null || array.length() < 2 || !(array.get(0) instanceof PdfString)
					|| !"ICCBased".equals(((PdfString) array.get(0)).getValue())) {
				continue;
			}
			PdfObject profile = document.dereferenceFileObjectIfNeeded(array.get(1), new AtomicReference<ObjectEntry>());
			if (objects.get(profile) != null || !(profile instanceof PdfStream)) {
				continue;
			}
			IccColorSpaceStream icc = new IccColorSpaceStream();
			icc.initializeFromPdfDictionary((PdfStream) profile);
			reconstituteBaseColorSpace(globalResources, name, icc);
			objects.put(profile, name);
		}
	}

	/** Notes the form's image XObjects, which its content shows from the form's own resources. */
	public static void importImages(ImportResourceInfo info, PdfDocument document, ImportedObjectManager objects,
			PdfDictionary resources, GlobalResources globalResources) {
		for (Map.Entry<String, PdfObject> entry : xObjects(document, resources, "Image")) {
			objects.put(entry.getValue(), entry.getKey());
		}
	}

	/** Makes templates of the form's form XObjects. */
	public static void importTemplates(ImportResourceInfo info, PdfDocument document, ImportedObjectManager objects,
			PdfDictionary resources, GlobalResources globalResources) {
		for (Map.Entry<String, PdfObject> entry : xObjects(document, resources, "Form")) {
			if (objects.get(entry.getValue()) == null) {
				PdfFormXObject form = new PdfFormXObject(document, (PdfStream) entry.getValue());
				objects.put(entry.getValue(),
						globalResources.getTemplates().add(PdfTemplateManager.fromMLPdfForm(document, form, globalResources)));
			}
		}
	}

	private static List<Map.Entry<String, PdfObject>> xObjects(PdfDocument document, PdfDictionary resources, String subtype) {
		List<Map.Entry<String, PdfObject>> result = new ArrayList<Map.Entry<String, PdfObject>>();
		PdfDictionary xObjects = category(document, resources, "XObject");
		for (String name : xObjects.getEntries().keySet()) {
			PdfStream stream = xObjects.getAndDereference(PdfStream.class, document, name, null);
			if (stream != null && stream.get("Subtype") instanceof PdfString
					&& subtype.equals(((PdfString) stream.get("Subtype")).getValue())) {
				result.add(new AbstractMap.SimpleEntry<String, PdfObject>(name, stream));
			}
		}
		return result;
	}

	/**
	 * Would rebuild the form's content as shapes; there is no content interpreter here, so it never does.
	 * @return False: the content is to be taken over as it is
	 */
	public static boolean reconstituteXObjectContentStream(DrawingTemplate template, PdfDocument document,
			PdfFormXObject form, GlobalResources globalResources) {
		return false;
	}

	/** Takes the form's content bytes into the template's drawing list as they are. */
	public static void importXObjectContentStream(DrawingTemplate template, PdfDocument document, PdfFormXObject form) {
		template.getDrawingList().add(new ImportedContent(form.getStream().getDecodedData()));
	}

	/** Adds an ICC based colour space resource under the name, unless the name is taken. */
	public static void reconstituteBaseColorSpace(GlobalResources globalResources, String name, BaseColorSpace colorSpace) {
		if (globalResources.getColorSpaces().contains(name)) {
			return;
		}
		List<Object> array = new ArrayList<Object>();
		array.add("ICCBased");
		array.add(colorSpace);
		globalResources.getColorSpaces().add(name, new PdfColorSpaceResource(new PdfColorSpaceHolder(array)));
	}
}
