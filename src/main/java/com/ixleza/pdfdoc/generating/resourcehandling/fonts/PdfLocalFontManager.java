package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceContext;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;

import java.util.HashMap;

/**
 * The fonts one content stream uses, with the characters shown in each, so the font written out
 * holds only the glyphs needed.
 */
public class PdfLocalFontManager extends PdfLocalResourceManager<PdfFontResource> {

	private final HashMap<String, CharBitSet> glyphUsage = new HashMap<String, CharBitSet>();

	public PdfLocalFontManager(ResourceContext<PdfFontResource> context) {
		super(context);
	}

	@Override
	protected PdfFontResource makeMLPdfObjectForGlobalResource(String resourceId, GlobalResources resources) {
		return resources.getFonts().get(resourceId);
	}

	@Override
	protected boolean hasResource(String resourceId, GlobalResources resources) {
		return resources.getFonts().contains(resourceId);
	}

	@Override
	protected String getPrefix() {
		return "F";
	}

	/** Gets the characters shown with the font of the local name. */
	public CharBitSet getGlyphUsage(String localName) {
		CharBitSet usage = glyphUsage.get(localName);
		if (usage == null) {
			usage = new CharBitSet();
			glyphUsage.put(localName, usage);
		}
		return usage;
	}
}
