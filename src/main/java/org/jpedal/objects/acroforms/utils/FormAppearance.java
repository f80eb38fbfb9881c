/*
 * Derives display values for a form field: RGB triples for its text, border and fill colours, a
 * border width, and an appearance string. Colours go through AcroFormField.toColor where needed
 * and then toRgbArray. The appearance string takes its font and colour type from the field's
 * default appearance and works out a size when none is set.
 */
package org.jpedal.objects.acroforms.utils;

import java.awt.Color;
import java.awt.Rectangle;

import org.jpedal.objects.acroforms.FormFontSizing;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.objects.raw.AcroFormField;
import org.jpedal.render.output.TextOutput;
import org.jpedal.render.output.TextOutputImpl;

public class FormAppearance {
	static public int[] getColorArray(final AcroFormField field){
		return (field != null) 
				? toRgbArray(field.getTextColor()) 
				: null;
	}
	
	static public int[] getBorderColorArray(final AcroFormField field){
		// Border and fill colours come from the same sub-dictionary, and both return null when the
		// field or that dictionary is absent.
		return (field != null && field.getDictionary(7451) != null) 
				? toRgbArray(AcroFormField.toColor(field.getDictionary(7451).getFloatArray(4631))) 
				: null;
	}
	
	static public int[] getFillColorArray(final AcroFormField field){
		return (field != null && field.getDictionary(7451) != null) 
				? toRgbArray(AcroFormField.toColor(field.getDictionary(7451).getFloatArray(4627))) 
				: null;
	}
	
	static public int getBorderWidth(final AcroFormField field){
		// The field must not be null; a missing dictionary or a negative width gives 1, while a
		// width of 0 is kept.
		final FormDictionary dict = field.getDictionary(4643);
		int width = -1;
		if(dict != null) width = dict.getInt(39);
		if(width < 0) width = 1;
		
		return width;
	}
	
	static private int[] toRgbArray(final Color color){
		if(color != null){
			final int i = color.getRGB();
			// Unpacks the packed RGB int and drops alpha, so 0xFF8000 gives {255, 128, 0}.
			return new int[]{ (i >> 16) & 255, (i >> 8) & 255, i & 255 };
		} else {
			return null;
		}
	}
	
	static public String buildAppearanceString(	final AcroFormField field, 
												final boolean multiLine, 
												final boolean foldFontSizeToRect, 
												final PageInfo pageInfo,
												final int pageIdx,
												final float fontSizeMultiplier) {
		final TextOutput textOutput = new TextOutputImpl(field.getDefaultAppearance());
		final String colorType = textOutput.getColorType();
		final String font = textOutput.getFont();
		
		float size = field.getTextSize();
		// A size of 0 or -1 means automatic. It becomes 12 when fitting to the rectangle is asked
		// for; otherwise it is computed from the bounding box, with width and height swapped on
		// pages rotated 90 or 270.
		if(size == 0 || size == -1){
			final Rectangle rect = field.getBoundingRectangle();
			
			if(foldFontSizeToRect) size = 12f;
			else{
				final int rotation = pageInfo.getRotation(pageIdx);
				if(rotation == 90 || rotation == 270)
					size = FormFontSizing.calculateFontSize(rect.width, rect.height, multiLine, field.getTextStreamValue(38));
				else
					size = FormFontSizing.calculateFontSize(rect.height, rect.width, multiLine, field.getTextStreamValue(38));
			}
		}
		
		// The multiplier is applied before truncating to int, so 1.5 times 11 gives 16.5, which is
		// written as 16.
		return String.format(formatPattern, font, (int) (fontSizeMultiplier * size), colorType);
	}
	
	/**
	 * Built once at class load; String.format fills it with the font, the integer size and the
	 * colour type, in that order.
	 */
	static private final String formatPattern;
	static
	{
		final char[] c = "".toCharArray();
	
		int pos=0;
		final int len=c.length;
		for(int i=0;len>i;i++){
			pos=i%5;
			c[i] = (char)(c[i]^((pos==0) ? 57 : ((pos==1) ? 113 : ((pos==2) ? 84 : ((pos==3) ? 95 : 74)))));
		}
		final String s = new String(c).intern();
		
		formatPattern=s;
	}

}
