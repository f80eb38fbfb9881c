package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * The values of a part of a PDF form as the browser's form viewer reads and sends them in JSON: names to values,
 * where a value may be null. Colours go as "#rrggbb", CMYK colours as four comma-separated values from 0 to 1.
 */
class BasePdfHashtable extends HashMap<String, Object>
{
	private static final long serialVersionUID = 1L;

	public String getString(String key)
	{
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String key)
	{
		Object value = get(key);
		return value instanceof Boolean ? (Boolean)value : value != null && Boolean.parseBoolean(value.toString());
	}

	public double getDouble(String key)
	{
		Object value = get(key);
		return value instanceof Number ? ((Number)value).doubleValue() : 0;
	}

	/**
	 * The widget's box in points from the top left corner of its page's media box, as the browser places it.
	 */
	protected Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation widget)
	{
		PdfBounds bounds = widget.getBounds();
		double left = bounds.getLeft();
		double top = bounds.getTop();
		BasePage page = widget.getParentPage();
		if (page != null)
		{
			left -= page.getMediaBox().getLeft();
			top = page.getMediaBox().getTop() - top;
		}
		return new Rectangle2D.Double(left, top, bounds.getWidth(), bounds.getHeight());
	}

	/** A gray, RGB or CMYK colour as "#rrggbb", or null. */
	protected String ColorToString(PdfColor color)
	{
		if (!(color instanceof ResourceColor))
		{
			return null;
		}
		double[] c = ((ResourceColor)color).getChannels();
		double r, g, b;
		switch (c.length)
		{
			case 1:
				r = g = b = c[0];
				break;
			case 3:
				r = c[0];
				g = c[1];
				b = c[2];
				break;
			case 4:
				r = (1 - c[0]) * (1 - c[3]);
				g = (1 - c[1]) * (1 - c[3]);
				b = (1 - c[2]) * (1 - c[3]);
				break;
			default:
				return null;
		}
		return String.format("#%02x%02x%02x", toByte(r), toByte(g), toByte(b));
	}

	private static int toByte(double channel)
	{
		return (int)Math.round(Math.max(0, Math.min(1, channel)) * 255);
	}

	/** A CMYK colour as "c,m,y,k", or null. */
	protected String CmykColorToString(PdfCmykColor color)
	{
		if (color == null)
		{
			return null;
		}
		return color.getC() + "," + color.getM() + "," + color.getY() + "," + color.getK();
	}

	/**
	 * @return The colour of a "#rrggbb" string, or null for no string
	 * @throws IOException When the string is no such colour
	 */
	protected PdfColor StringToColor(String text) throws IOException
	{
		if (text == null || text.isEmpty())
		{
			return null;
		}
		if (!text.matches("#[0-9a-fA-F]{6}"))
		{
			throw new IOException("not a colour: " + text);
		}
		int rgb = Integer.parseInt(text.substring(1), 16);
		return new PdfRgbColor((rgb >> 16) / 255.0, (rgb >> 8 & 0xff) / 255.0, (rgb & 0xff) / 255.0);
	}

	/**
	 * @return The colour of a "c,m,y,k" string, or null for no string
	 * @throws IOException When the string is no such colour
	 */
	protected PdfCmykColor StringToCmykColor(String text) throws IOException
	{
		if (text == null || text.isEmpty())
		{
			return null;
		}
		String[] parts = text.split(",");
		try
		{
			if (parts.length == 4)
			{
				return new PdfCmykColor(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
						Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
			}
		}
		catch (NumberFormatException e)
		{
			throw new IOException("not a CMYK colour: " + text, e);
		}
		throw new IOException("not a CMYK colour: " + text);
	}
}
