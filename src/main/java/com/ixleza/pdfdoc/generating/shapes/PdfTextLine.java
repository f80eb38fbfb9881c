/*
 * Draws one line of text at a point, shifted sideways by the alignment. render measures the text
 * with the font metrics and stores the shifted start in textStart. It then runs the base render
 * with the location cleared and restores the location afterwards. drawShape writes the text at
 * textStart inside a begin/end pair on the text surface, so it relies on render having set
 * textStart first.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A text line shape.
 * 
 */
public class PdfTextLine extends PdfBaseTextShape
		implements PdfTextContainer
	{
	private static final long serialVersionUID = 1L;

	/** The text to display in the text line. */
	private String text;

	/** Where the text starts when drawn: the location moved by the alignment offset. */
	private PdfPoint textStart;

	/** The default font name and the message for unsupported alignment. */
	private static final String[] STRINGS;

	static
		{
		// decodes the stored strings
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			{
			char[] chars = encoded[n].toCharArray();
			for (int index = 0; index < chars.length; index++)
				{
				int mask;
				switch (index % 5)
					{
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 125;
						break;
					default:
						mask = 124;
						break;
					}
				chars[index] = (char) (chars[index] ^ mask);
				}
			decoded[n] = new String(chars).intern();
			}
		STRINGS = decoded;
		}

	/**
	 * @exclude
	 */
	public PdfTextLine(String fontName, double fontSize,
			String text, PdfPoint location,
			PdfColor fillColor, PdfColor outlineColor,
			double horizontalScaling)
		{
		super(fontName, fontSize, fillColor, horizontalScaling, outlineColor);

		setText(text);
		setLocation(location);
		}

	/**
	 * @exclude
	 */
	public PdfTextLine(String fontName, double fontSize,
			String text, PdfPoint location)
		{
		this(fontName, fontSize, text, location, null, PdfColorFactory.fromGray(0), 1.0);
		}

	/**
	 * @exclude
	 */
	public PdfTextLine(PdfTextLine line)
		{
		super(line);
		// The text is copied directly; textStart is not, since render recomputes it each time.
		this.text = line.text;
		}

	/**
	 * @exclude
	 */
	public PdfTextLine()
		{
		this(STRINGS[0], 0, "", PdfPoint.empty());
		}

	@Override
	public String getText()
		{
		return text;
		}

	@Override
	public void setText(String text)
		{
		this.text = text;
		}

	@Override
	public void render(PdfPageRenderer renderer)
		{
		// The width is the x component of the measured extent at the current font size.
		double textWidth =
				getFontResource(renderer, getFontName())
				.getMetrics()
				.measureText(getFontSize(), getText()).getX();

		PdfPoint location = getLocation();
		textStart = getLocation();
		// The location is cleared for the base render so that textStart alone carries the
		// position, and it is put back once the base render returns.
		setLocation(PdfPoint.empty());		
		// Only x is shifted: a location of (100, 700) with an offset of -25 starts the text at
		// (75, 700).
		textStart = textStart.plus(
				new PdfPoint(getTextStartOffset(
						textWidth, 0.0), 0.0));

		super.render(renderer);

		setLocation(location);
		}

	@Override
	protected void drawShape(PdfPageRenderer renderer)
		{

		// FILL is rejected before the text object is begun, so nothing is written for it.
		if (getAlignment() == PdfTextAlignment.FILL)
			{
			throw new PdfException(STRINGS[1]);
			}

		renderer.getTextSurface().begin();

		// Whether the font is set up for Unicode is decided from the text itself.
		renderer.getTextSurface().setFont(getFontName(), getFontSize(),
				renderer.getTextSurface().textIsUnicode(getText()));

		renderer.getTextSurface().setTextPoint(textStart);

		renderer.getTextSurface().writeText(getText());
		
		renderer.getTextSurface().end();
		}
	}
