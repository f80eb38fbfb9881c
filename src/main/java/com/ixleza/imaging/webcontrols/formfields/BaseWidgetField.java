/*
 * Extends the base field table with a widget's on-page geometry, page rotation, colors, text
 * appearance, border, hidden and locked flags, and any value-change JavaScript. One constructor
 * reads these from a BaseWidgetAnnotation. The other rebuilds the table from a decoded map,
 * turning the text and border entries into nested tables. ImportInto first runs the base import,
 * then applies border, colors, text appearance and flags if the element is a widget annotation.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

abstract class BaseWidgetField extends BaseFormField
{
	private static final long serialVersionUID = 1L;
	public static String LeftField = "";
	public static String TopField = "";
	public static String WidthField = "";
	public static String HeightField = "";
	public static String ColorField = "";
	public static String CmykColorField = "";
	public static String BackgroundColorField = "";
	public static String CmykBackgroundColorField = "";
	public static String TextField = "";
	public static String BorderField = "";
	public static String HiddenField = "";
	public static String LockedField = "";
	public static String RotationField = "";
	public static String EventsField = "";
	public static String OnValueChangeField = "";

	// Removes whitespace that is not inside single or double quotes.
	private String removeUnquotedWhitespace(String inString)
	{
		Boolean inSingleQuote = false;
		Boolean inDoubleQuote = false;

		StringBuilder buffer = new StringBuilder(inString);

		// Scanning from the end means a deletion shifts only characters already visited, so i
		// stays valid. A quote preceded by a backslash does not toggle state. Example: a = "b c"
		// becomes a="b c". From the right, the closing quote enters the quoted state, the inner
		// space is kept, the opening quote leaves it, and both outer spaces are deleted.
		for (int i = buffer.length() - 1; i >= 0; --i)
		{
			if (buffer.charAt(i) == '\"') {
				if (i == 0 || buffer.charAt(i-1) != '\\') {
					inDoubleQuote = !inDoubleQuote;
				}
			}
			else if (buffer.charAt(i) == '\'') {
				if (i == 0 || buffer.charAt(i-1) != '\\') {
					inSingleQuote = !inSingleQuote;
				}
			}
			else if (!inSingleQuote && !inDoubleQuote && Character.isWhitespace(buffer.charAt(i))) {
				buffer.delete(i, i + 1);
			}
		}

		return buffer.toString();
	}

	protected BaseWidgetField(PdfForm form, GlobalResources resources, BaseWidgetAnnotation senderWidget)
	{
		super(form, resources, senderWidget);

		Rectangle2D bounds = GetRectangleForResolution(senderWidget);

		// Left and Top take the minimum X and Y of the computed rectangle.
		put(LeftField, bounds.getMinX());
		put(TopField, bounds.getMinY());
		put(WidthField, bounds.getWidth());
		put(HeightField, bounds.getHeight());

		put(RotationField, senderWidget.getParentPage().getRotation().getValue());

		put(ColorField, ColorToString(senderWidget.getColor()));
		// Each color is kept both as a general string and, through a CMYK cast, as a CMYK string,
		// so ImportInto can restore whichever form the target annotation's color uses.
		PdfCmykColor cmykColor = com.ixleza.internals.reflection.TypeCast.as(senderWidget.getColor(), PdfCmykColor.class);
		put(CmykColorField, CmykColorToString(cmykColor));

		put(BackgroundColorField, ColorToString(senderWidget.getBackgroundColor()));
		PdfCmykColor backgroundCmykColor = com.ixleza.internals.reflection.TypeCast.as(senderWidget.getBackgroundColor(), PdfCmykColor.class);
		put(CmykBackgroundColorField, CmykColorToString(backgroundCmykColor));

		// Built from the widget's default text appearance together with the form's default
		// appearance, the widget bounds and the shared font resources.
		PdfTextAppearanceHashtable textHash =
		    new PdfTextAppearanceHashtable(senderWidget.getDefaultTextAppearance(),
		                                     form.getDefaultAppearance(), senderWidget.getBounds(),
		                                    resources.getFonts());
		put(TextField, textHash);

		BorderHashtable borderHash = new BorderHashtable(senderWidget.getBorderColor(), senderWidget.getBorderStyle(), senderWidget.getBorder());
		put(BorderField, borderHash);

		put(HiddenField, senderWidget.getHidden());
		put(LockedField, senderWidget.getLocked());

		List<String> jsStrings = new ArrayList<String>();

		// Only value-changing actions that are PdfJavaScriptAction with type JAVA_SCRIPT are kept,
		// each with unquoted whitespace removed. The events entry is added only when at least one
		// script was found, so widgets without scripts have no such key.
		for (int i = 0; i < senderWidget.getAdditionalActions().getOnFieldValueChanging().size(); i++) {
			Object action = senderWidget.getAdditionalActions().getOnFieldValueChanging().get(i);
			if (action instanceof PdfJavaScriptAction && ((PdfJavaScriptAction)action).getActionType() == PdfActionType.JAVA_SCRIPT) {
				jsStrings.add(removeUnquotedWhitespace(((PdfJavaScriptAction)action).getCode()));
			}
		}

		if (jsStrings.size() > 0) {
			Hashtable eventsTable = new Hashtable();
			eventsTable.put(OnValueChangeField, jsStrings);
			put(EventsField, eventsTable);
		}
	}

	protected BaseWidgetField(HashMap hashMap)
	{
		super(hashMap);

		// Each key goes through ImportDictionaryEntry, which is protected and overridable, so a
		// subclass can convert its own entries here too.
		for (String key : (Set<String>) hashMap.keySet())
		{
			Object value = hashMap.get(key);
			ImportDictionaryEntry(new DictionaryEntry(key, value));
		}
	}

	public void ImportInto(PdfForm form, FormElement formElement, GlobalResources resources) throws IOException
	{
		// The base import runs first, so names, flags and children are set before widget
		// properties. The border and text entries must be present with their hashtable types, or
		// the casts below throw.
		super.ImportInto(form, formElement, resources);
		if (formElement != null)
		{
			BaseWidgetAnnotation annotation = com.ixleza.internals.reflection.TypeCast.as(formElement, BaseWidgetAnnotation.class);
			if (annotation != null)
			{
				// The stored border is applied onto the annotation's existing border style and
				// border objects, and its color is then set separately.
				BorderHashtable borderHash;
				(borderHash = (BorderHashtable)get(BorderField)).ImportInto(null, annotation.getBorderStyle(), annotation.getBorder());

				annotation.setBorderColor(borderHash.getBorderColor());

				try
				{
					// The exact class of the current color picks the stored form. A color of class
					// PdfCmykColor takes the CMYK string, while a null color, any other class, or
					// a subclass of PdfCmykColor takes the general string. The background color
					// follows the same rule.
					if (annotation.getColor() != null && annotation.getColor().getClass() == PdfCmykColor.class)
					{
						annotation.setColor(StringToCmykColor(getString(CmykColorField)));
					}
					else
					{
						annotation.setColor(StringToColor(getString(ColorField)));
					}

					if (annotation.getBackgroundColor() != null && annotation.getBackgroundColor().getClass() == PdfCmykColor.class)
					{
						annotation.setBackgroundColor(StringToCmykColor(getString(CmykBackgroundColorField)));
					}
					else
					{
						annotation.setBackgroundColor(StringToColor(getString(BackgroundColorField)));
					}
				}
				catch (IOException e)
				{
					throw e;
				}

				PdfTextAppearanceHashtable textHash = (PdfTextAppearanceHashtable)get(TextField);

				PdfTextAppearance textAppearance = annotation.getDefaultTextAppearance();
				// The AtomicReference lets the text table replace the appearance object, so the
				// value read back after the call, not the original, is set on the annotation.
				AtomicReference<PdfTextAppearance> atomicReference = new AtomicReference<PdfTextAppearance>(textAppearance);
				textHash.ImportInto(atomicReference, resources.getFonts());
				textAppearance = atomicReference.get();
				annotation.setDefaultTextAppearance(textAppearance);

				annotation.setHidden(getBoolean(HiddenField));

				annotation.setLocked(getBoolean(LockedField));
			}
		}
	}

	protected void ImportDictionaryEntry(DictionaryEntry entry)
	{
		// Text and border values must be JsonObject instances, or the cast throws
		// ClassCastException. They become nested tables so that ImportInto can cast them back,
		// while any other value is stored as given.
		if (TextField.equals(entry.Key))
		{
			put(entry.Key, new PdfTextAppearanceHashtable(((JsonObject)entry.Value).getHashMap()));
		}
		else
		{
			if (BorderField.equals(entry.Key))
			{
				put(entry.Key, new BorderHashtable(((JsonObject)entry.Value).getHashMap()));
			}
			else
			{
				put(entry.Key, entry.Value);
			}
		}

	}
}
