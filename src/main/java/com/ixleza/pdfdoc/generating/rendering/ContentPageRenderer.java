/*
 * Renders one PDF page's content into a DeferredStreamHolder and keeps a stack of GraphicsState
 * objects beside it, so that fill and stroke colour operators are written only when the requested
 * colour differs from the one in effect. Font, image, template and colour-space keys are checked
 * against GlobalResources and turned into page-local names through LocalResources; font text also
 * records each character in the local font's glyph usage. gSave and gRestore push and pop a copy
 * of the current state together with the stream's own save and restore, so the two calls must be
 * paired. Drawing templates get a child renderer that shares the global resources, writer, page
 * and embed flag but has its own local resources, stream and state stack. Error messages come from
 * a static table that is filled before the message constants that read it.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

import java.util.Objects;
import java.util.Stack;

@AtalaInternal
public class ContentPageRenderer extends PdfPageRenderer
{
	private final static String emptyPrefix = "";
	private final static String emptySuffix = "";

	/**
	 * Stream that every drawing and colour call writes to; it is replaced, not cleared, by
	 * wipeOutExistingGraphics.
	 */
	private DeferredStreamHolder graphics;
	/**
	 * Top entry is the state in effect; the colour methods compare against it, so it must never be
	 * left empty.
	 */
	private Stack<GraphicsState> gStateStack;
	private LocalResources localResources;
	private PdfPage mlPdfPage;
	private PdfDocumentWriter context;
	private boolean embedGeneratedContent;

	public ContentPageRenderer(GlobalResources globalRes, LocalResources localRes, PdfDocumentWriter ctxt, PdfPage page,
		boolean embed)
	{
		// Only the local resources, page and writer are checked here, in that order, each failing
		// with IllegalArgumentException before any surface or stream is created.
		super(globalRes);
		if (localRes == null)
			throw new IllegalArgumentException(localResourcesNullError);
		setLocalResources(localRes);
		if (page == null)
			throw new IllegalArgumentException(pageNullError);
		setMLPdfPage(page);
		if (ctxt == null)
			throw new IllegalArgumentException(contextNullError);
		setContext(ctxt);

		setDrawingSurface(new StreamDrawingSurface(this));
		setTextSurface(new TextSurface(this));
		setGraphics(new DeferredStreamHolder());
		// Matrix, line, font and colour values are all written with a precision setting of 5.
		getGraphics().setMatrixPrecision(5);
		getGraphics().setLinePrecision(5);
		getGraphics().setFontPrecision(5);
		getGraphics().setColorPrecision(5);

		gStateStack = new Stack<GraphicsState>();
		// Seeds the stack with a default state so getGState has a top before the first gSave.
		gStateStack.push(new GraphicsState());
		setEmbedGeneratedContent(embed);
	}

	private String prefixName(String name, boolean prefix)
	{
		return (prefix) ? emptyPrefix + name : emptyPrefix + name;
	}

	@AtalaInternal
	public String referToFont(String fontKey, boolean regularName)
	{
		// An unknown key fails with PdfException before any local name is created for it.
		if (getGlobalResources().getFonts().contains(fontKey) == false)
		{
			throw new PdfException(unknownFontPrefix + fontKey + unknownFontSuffix);
		}
		// Maps the global font key to this page's local resource name.
		String localName = getLocalResources().getFonts().localResourceNameForGlobalResource(fontKey,
			getGlobalResources());
		return prefixName(localName, regularName);
	}

	@AtalaInternal
	public String referToImage(String imageKey)
	{
		if (getGlobalResources().getImages().contains(imageKey) == false)
			throw new PdfException(unknownImagePrefix + imageKey + unknownImageSuffix);
		PdfImageResource res = getGlobalResources().getImages().get(imageKey);
		return getLocalResources().getImages().localResourceNameForGlobalResource(imageKey, getGlobalResources());
	}

	@AtalaInternal
	String referToTemplate(String templateKey)
	{
		if (getGlobalResources().getTemplates().contains(templateKey) == false)
			throw new PdfException(unknownTemplatePrefix + templateKey + unknownTemplateSuffix);
		PdfTemplateResource res = getGlobalResources().getTemplates().get(templateKey);
		return getLocalResources().getTemplates().localResourceNameForGlobalResource(templateKey, getGlobalResources());
	}

	@AtalaInternal
	public String referToColorSpace(String csKey)
	{
		// A null key yields null, which applyColorSpace treats as the signal to fall back to the
		// colour's own colour space.
		if (csKey == null)
			return null;
		if (getGlobalResources().getColorSpaces().contains(csKey) == false)
		{
			throw new PdfException(unknownColorSpacePrefix + csKey + unknownColorSpaceSuffix);
		}
		PdfColorSpaceResource res = getGlobalResources().getColorSpaces().get(csKey);
		return getLocalResources().getColorSpaces().localResourceNameForGlobalResource(csKey, getGlobalResources());
	}

	@AtalaInternal
	public boolean isUnicodeLocalFontName(String name)
	{
		return name.startsWith(emptyPrefix);
	}

	@AtalaInternal
	public String reportGlobalCharactersUsed(String fontKey, String characters)
	{
		// Text counts as Unicode if the text surface says so or if the font name in the current
		// state passes isUnicodeLocalFontName.
		boolean isUnicodeText = getTextSurface().textIsUnicode(characters) || isUnicodeLocalFontName(getGState()
			.getLocalFontName());
		String localName = getLocalResources().getFonts().localResourceNameForGlobalResource(fontKey,
			getGlobalResources());
		// Each character is recorded one at a time, in order; for "ab" the local font's glyph
		// usage gets 'a' and then 'b'.
		for (int i = 0; i < characters.length(); i++)
			recordGlyphUsage(localName, characters.charAt(i));
		return prefixName(localName, isUnicodeText);
	}

	private void recordGlyphUsage(String localName, char ch)
	{
		getLocalResources().getFonts().getGlyphUsage(localName).add(ch);
	}

	@Override
	public void gSave()
	{
		// Pushes a copy of the current state, so changes made after the save leave the saved entry
		// untouched.
		gStateStack.push(new GraphicsState(gStateStack.peek()));
		getGraphics().gSave();
	}

	@Override
	public void gRestore()
	{
		// Every gRestore must match an earlier gSave; popping the seeded base entry leaves the
		// stack empty and the next getGState peek throws EmptyStackException.
		gStateStack.pop();
		getGraphics().gRestore();
	}

	public void drawingSurfaceBegun()
	{
	}

	public void drawingSurfaceEnded()
	{
	}

	public final DeferredStreamHolder getGraphics()
	{
		return graphics;
	}

	public final void setGraphics(DeferredStreamHolder graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * Drops all saved states along with the stream, so any pending gRestore calls no longer have a
	 * matching entry.
	 */
	public void wipeOutExistingGraphics()
	{
		setGraphics(new DeferredStreamHolder());
		gStateStack.clear();
		gStateStack.push(new GraphicsState());
	}

	public GraphicsState getGState()
	{
		return gStateStack.peek();
	}

	public final LocalResources getLocalResources()
	{
		return localResources;
	}

	private final void setLocalResources(LocalResources localResources)
	{
		this.localResources = localResources;
	}

	public final PdfPage getMLPdfPage()
	{
		return mlPdfPage;
	}

	private final void setMLPdfPage(PdfPage mlPage)
	{
		this.mlPdfPage = mlPage;
	}

	public final PdfDocumentWriter getContext()
	{
		return context;
	}

	public final void setContext(PdfDocumentWriter context)
	{
		this.context = context;
	}

	public final boolean getEmbedGeneratedContent()
	{
		return embedGeneratedContent;
	}

	public final void setEmbedGeneratedContent(boolean embedGeneratedContent)
	{
		this.embedGeneratedContent = embedGeneratedContent;
	}

	private boolean colorSpacesDiffer(ResourceColor first, ResourceColor updated)
	{
		// When either colour names a colour-space resource, the names decide, compared
		// null-safely; otherwise the plain colour spaces are compared with !=.
		if (first.getColorSpaceResourceName() != null || updated.getColorSpaceResourceName() != null)
			return Objects.equals(first.getColorSpaceResourceName(), updated.getColorSpaceResourceName()) == false;
		else
			return first.getColorSpace() != updated.getColorSpace();
	}

	private void applyColorSpace(ResourceColor updater, boolean isStroke)
	{
		// A null resource name maps to null here, so the colour's own colour space is written
		// instead of a local resource name; an unknown name throws PdfException.
		String localCsName = referToColorSpace(updater.getColorSpaceResourceName());
		if (localCsName != null)
			getGraphics().setColorSpace(localCsName, isStroke);
		else
			getGraphics().setColorSpace(updater.getColorSpace(), isStroke);
	}

	private boolean colorChannelsDiffer(ResourceColor first, ResourceColor updated)
	{
		return channelsDiffer(first.getChannels(), updated.getChannels());
	}

	@Override
	public void applyFillColorToGraphics(PdfColor updater)
	{
		if (updater == null)
			throw new IllegalArgumentException(fillColorNullError);
		ResourceColor rcUpdater = TypeCast.as(updater, ResourceColor.class);
		if (rcUpdater == null)
			throw new PdfException(String.format(fillColorTypeError, updater.getClass().getName()));

		// A device colour is written when the current fill is not a device colour or its channels
		// differ, before the colour-space check below.
		if (rcUpdater.isDeviceColorSpace()
			&& (!getGState().getFillColor().isDeviceColorSpace() || colorChannelsDiffer(rcUpdater, getGState()
				.getFillColor())))
			setFillColorOnGraphics(rcUpdater);
		// the colour-space comparison runs for device colours as well
		if (colorSpacesDiffer(rcUpdater, getGState().getFillColor()))
		{
			// When the colour space changes, the space is selected first and the colour written
			// after it, since channel values are read in the space selected at that point.
			applyColorSpace(rcUpdater, false);
			setFillColorOnGraphics(rcUpdater);
		}
		else
		{
			if (colorChannelsDiffer(rcUpdater, getGState().getFillColor()))
				setFillColorOnGraphics(rcUpdater);
		}
	}

	private void setFillColorOnGraphics(ResourceColor updater)
	{
		// The state's fill is replaced before the channel count is checked, so an unsupported
		// count still leaves the new colour as the current fill when the exception is thrown.
		getGState().setFillColor(new ResourceColor(updater));
		boolean inDeviceColorSpace = updater.isDeviceColorSpace();
		// The channel count picks the operator: 1, 3 or 4 values use setColor for device spaces
		// and setColor1, setColor3 or setColor4 otherwise; any other count throws PdfException.
		switch (updater.getChannels().length)
		{
			case 1:
				if (inDeviceColorSpace)
				{
					getGraphics().setColor(updater.getChannels()[0]);
					return;
				}
				else
				{
					getGraphics().setColor1(updater.getChannels()[0]);
					return;
				}
			case 3:
				if (inDeviceColorSpace)
					getGraphics()
						.setColor(updater.getChannels()[0], updater.getChannels()[1], updater.getChannels()[2]);
				else
					getGraphics().setColor3(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2]);
				return;
			case 4:
				if (inDeviceColorSpace)
					getGraphics().setColor(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2], updater.getChannels()[3]);
				else
					getGraphics().setColor4(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2], updater.getChannels()[3]);
				return;
			default:
				throw new PdfException(fillChannelCountError);
		}
	}

	@Override
	public void applyStrokeColorToGraphics(PdfColor updater)
	{
		if (updater == null)
			throw new IllegalArgumentException(strokeColorNullError);
		ResourceColor rcUpdater = TypeCast.as(updater, ResourceColor.class);
		if (rcUpdater == null)
			throw new PdfException(String.format(strokeColorTypeError, updater.getClass().getName()));

		// A device colour is written when the current stroke is not a device colour or its
		// channels differ; for example, a current three-channel device stroke of 0,0,0 and a new
		// one of 1,0,0 differ at index 0, so the colour is written with the three-value
		// setStrokeColor.
		if (rcUpdater.isDeviceColorSpace())
		{
			if (!getGState().getStrokeColor().isDeviceColorSpace() || colorChannelsDiffer(rcUpdater, getGState()
				.getStrokeColor()))
				setStrokeColorOnGraphics(rcUpdater);
		}
		else
		{
			// A non-device colour selects its colour space first when that differs, and otherwise
			// writes only when the channels differ.
			if (colorSpacesDiffer(rcUpdater, getGState().getStrokeColor()))
			{
				applyColorSpace(rcUpdater, true);
				setStrokeColorOnGraphics(rcUpdater);
			}
			else
			{
				if (colorChannelsDiffer(rcUpdater, getGState().getStrokeColor()))
					setStrokeColorOnGraphics(rcUpdater);
			}
		}
	}

	private boolean channelsDiffer(double[] first, double[] updated)
	{
		// Different lengths always count as different; otherwise values are compared with !=, so
		// 0.5,0.2 against 0.5,0.3 differs at index 1, and a NaN channel always counts as
		// different.
		if (first.length != updated.length)
			return true;
		else
		{
			for (int i = 0; i < updated.length; i++)
				if (first[i] != updated[i])
					return true;
		}

		return false;
	}

	private void setStrokeColorOnGraphics(ResourceColor updater)
	{
		// As with fill, the stroke in the state is replaced before the channel count is checked.
		getGState().setStrokeColor(new ResourceColor(updater));
		boolean inDeviceColorSpace = updater.isDeviceColorSpace();
		switch (updater.getChannels().length)
		{
			case 1:
				if (inDeviceColorSpace)
				{
					getGraphics().setStrokeColor(updater.getChannels()[0]);
					return;
				}
				else
				{
					getGraphics().setStrokeColor1(updater.getChannels()[0]);
					return;
				}
			case 3:
				if (inDeviceColorSpace)
					getGraphics().setStrokeColor(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2]);
				else
					getGraphics().setStrokeColor3(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2]);
				return;
			case 4:
				if (inDeviceColorSpace)
					getGraphics().setStrokeColor(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2], updater.getChannels()[3]);
				else
					getGraphics().setStrokeColor4(updater.getChannels()[0], updater.getChannels()[1],
						updater.getChannels()[2], updater.getChannels()[3]);
				return;
			default:
				throw new PdfException(strokeChannelCountError);
		}
	}

	@Override
	protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate dt)
	{
		// The template's local resources share this page's document resource map but take the
		// template's own import information.
		LocalResources locs = new LocalResources(getLocalResources().getDocumentResourceMap(), dt.getImportResourceInfo());
		// The child renderer builds its own stream and state stack in its constructor, so template
		// drawing does not change this renderer's current colours.
		return new ContentPageRenderer(getGlobalResources(), locs, getContext(), getMLPdfPage(), getEmbedGeneratedContent());
	}

	/**
	 * Filled by the static block below; it must come before the message constants, because static
	 * initialisers run in the order they appear in the source.
	 */
	private static final String stringTable[] = new String[17];
	// Decodes the message table; each character is XORed with a five-value repeating key.
	static
	{
		String encoded = "";
		 int state = -1;
		 String[] table = stringTable;
		 // Each pass transforms the characters of encoded, interns the result and stores it at the
		 // next index; the state switch then moves to the next case, and case 15 ends the loop
		 // after the seventeenth entry.
		 sink: for (int i = 0; i < 17;)
		 {
		 char[] key = encoded.toCharArray();
		 for (int k = 0, limit = key.length; k < limit; k++)
		 {
		 char c = key[k];
		 int offset = k % 5;
		 switch (offset)
		 {
		 case 0:
		 key[k] = (char) (c ^ 72);
		 break;
		 case 1:
		 key[k] = (char) (c ^ 3);
		 break;
		 case 2:
		 key[k] = (char) (c ^ 104);
		 break;
		 case 3:
		 key[k] = (char) (c ^ 55);
		 break;
		 default:
		 key[k] = (char) (c ^ 13);
		 break;
		 }
		 }
		 // Interning makes each table entry the shared canonical instance of its text.
		 String value = new String(key).intern();
		 switch (state)
		 {
		 default:
		 table[i++] = value;
		 state = 0;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 0:
		 table[i++] = value;
		 state = 1;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 1:
		 table[i++] = value;
		 state = 2;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 2:
		 table[i++] = value;
		 state = 3;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 3:
		 table[i++] = value;
		 state = 4;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 4:
		 table[i++] = value;
		 state = 5;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 5:
		 table[i++] = value;
		 state = 6;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 6:
		 table[i++] = value;
		 state = 7;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 7:
		 table[i++] = value;
		 state = 8;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 8:
		 table[i++] = value;
		 state = 9;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 9:
		 table[i++] = value;
		 state = 10;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 10:
		 table[i++] = value;
		 state = 11;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 11:
		 table[i++] = value;
		 state = 12;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 12:
		 table[i++] = value;
		 state = 13;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 13:
		 table[i++] = value;
		 state = 14;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 14:
		 table[i++] = value;
		 state = 15;
		 encoded = "";
		 table = stringTable;
		 continue sink;
		 case 15:
		 table[i++] = value;
		 break sink;
		 }
		 }
	}

	/**
	 * Each message constant takes a fixed index in the table; these indexes must stay in step with
	 * the order in which the static block fills it.
	 */
	private static final String strokeColorNullError = stringTable[0];
	private static final String strokeColorTypeError = stringTable[1];
	private static final String unknownImageSuffix = stringTable[2];
	private static final String unknownImagePrefix = stringTable[3];
	private static final String unknownFontSuffix = stringTable[4];
	private static final String unknownFontPrefix = stringTable[5];
	private static final String strokeChannelCountError = stringTable[6];
	private static final String pageNullError = stringTable[7];
	private static final String contextNullError = stringTable[8];
	private static final String localResourcesNullError = stringTable[9];
	private static final String fillChannelCountError = stringTable[10];
	private static final String fillColorTypeError = stringTable[11];
	private static final String fillColorNullError = stringTable[12];
	private static final String unknownTemplatePrefix = stringTable[13];
	private static final String unknownTemplateSuffix = stringTable[14];
	private static final String unknownColorSpaceSuffix = stringTable[15];
	private static final String unknownColorSpacePrefix = stringTable[16];
}
