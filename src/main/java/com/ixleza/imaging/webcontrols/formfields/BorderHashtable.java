package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.PdfBorder;
import com.ixleza.pdfdoc.generating.annotations.PdfBorderLineStyle;
import com.ixleza.pdfdoc.generating.annotations.PdfBorderStyle;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The border of a widget for the browser: colour, width, line style, dash pattern and corner radii.
 */
class BorderHashtable extends BasePdfHashtable
{
	private static final long serialVersionUID = 1L;
	public static final String ColorField = "color";
	public static final String WidthField = "width";
	public static final String StyleField = "style";
	public static final String DashField = "dash";
	public static final String HorizontalRadiusField = "horizontalRadius";
	public static final String VerticalRadiusField = "verticalRadius";
	private PdfColor borderColor;

	public BorderHashtable(PdfColor borderColor, PdfBorderStyle borderStyle, PdfBorder border)
	{
		put(ColorField, ColorToString(borderColor));
		put(WidthField, borderStyle.getWidth());
		put(StyleField, borderStyle.getLineStyle().name());
		List<Double> dash = new ArrayList<Double>();
		for (double length : borderStyle.getDashPattern())
		{
			dash.add(length);
		}
		put(DashField, dash);
		put(HorizontalRadiusField, border.getHorizontalCornerRadius());
		put(VerticalRadiusField, border.getVerticalCornerRadius());
	}

	public BorderHashtable(HashMap hashMap)
	{
		putAll(hashMap);
	}

	/**
	 * Writes the width, line style, dash pattern and corner radii into the border; the colour is then
	 * {@link #getBorderColor()}.
	 * @param borderColor The colour to keep when none was sent
	 * @throws IOException When the colour or the line style is not one this knows
	 */
	public void ImportInto(PdfColor borderColor, PdfBorderStyle borderStyle, PdfBorder border) throws IOException
	{
		String color = getString(ColorField);
		this.borderColor = color == null ? borderColor : StringToColor(color);
		borderStyle.setWidth(getDouble(WidthField));
		try
		{
			borderStyle.setLineStyle(PdfBorderLineStyle.valueOf(String.valueOf(getString(StyleField))));
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("not a border style: " + getString(StyleField), e);
		}
		List<?> dash = (List<?>)get(DashField);
		double[] pattern = new double[dash.size()];
		for (int i = 0; i < pattern.length; i++)
		{
			pattern[i] = ((Number)dash.get(i)).doubleValue();
		}
		borderStyle.setDashPattern(pattern);
		border.setHorizontalCornerRadius(getDouble(HorizontalRadiusField));
		border.setVerticalCornerRadius(getDouble(VerticalRadiusField));
	}

	public PdfColor getBorderColor()
	{
		return borderColor;
	}
}
