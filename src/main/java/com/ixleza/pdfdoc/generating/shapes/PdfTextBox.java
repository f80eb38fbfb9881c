/*
 * Draws a block of text, possibly of several lines, inside a rectangle on the page. drawShape
 * copies the shape's font and color settings into one text style and splits the text at newline
 * characters. A TextAligner then fits the lines into the bounds using the renderer's fonts, and
 * the resulting styled operations are replayed from the top-left corner of the bounds.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * A text box shape.
 * 
 */

public class PdfTextBox extends PdfBaseTextShape
		implements Serializable, PdfTextContainer
	{

	private static final long serialVersionUID = 1L;

	/** The bounds where the text will be placed. */
	private PdfBounds bounds = PdfBounds.empty();

	/** The text to display in the text box. */
	private String text = "";

	/** The message used when the bounds are null. */
	private static final String BOUNDS_ERROR_MESSAGE;

	static
		{
		// decodes the stored message
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++)
			{
			int mask;
			switch (index % 5)
				{
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 55;
					break;
				default:
					mask = 94;
					break;
				}
			chars[index] = (char) (chars[index] ^ mask);
			}
		BOUNDS_ERROR_MESSAGE = new String(chars).intern();
		}

	/**
	 * @exclude
	 */
	public PdfTextBox(PdfBounds bounds, String fontName,
			double fontSize, PdfColor textColor, double horizontalScaling,
			PdfColor outlineColor)
		{
		super(fontName, fontSize, textColor, horizontalScaling, outlineColor);

		setBounds(bounds);
		}

	/**
	 * @exclude
	 */
	public PdfTextBox(PdfBounds bounds, String fontName,
			double fontSize)
		{
		// Passes a null text color, a horizontal scaling of 0.0 and a gray-0 outline color to the
		// full constructor.
		this(bounds, fontName, fontSize, null, 0.0, PdfColorFactory.fromGray(0));
		}

	/**
	 * @exclude
	 */
	public PdfTextBox(PdfBounds bounds, String fontName,
			double fontSize, String text)
		{
		this(bounds, fontName, fontSize);
		setText(text);
		}

	/**
	 * @exclude
	 */
	public PdfTextBox(PdfTextBox box)
		{
		// Bounds and text go through the setters, so the null check on bounds applies; the copy
		// shares the same bounds object as box.
		super(box);
		setBounds(box.getBounds());
		setText(box.getText());
		}

	/**
	 * The location on the page where the text will be placed.
	 * 
	 * @return the bounds
	 */
	public final PdfBounds getBounds()
		{
		return bounds;
		}

	/**
	 * @param bounds
	 *            the bounds to set
	 */
	public final void setBounds(PdfBounds bounds)
		{
		if (bounds == null)
			throw new IllegalArgumentException(
					BOUNDS_ERROR_MESSAGE);
		// The given instance is kept, not copied.
		this.bounds = bounds;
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
	protected void drawShape(PdfPageRenderer renderer)
		{
		TextAligner alignedText = new TextAligner(
				getFontName(), getAlignment());

		PdfTextStyle style = new PdfTextStyle(getFontName());
		style.setFontColor(getFillColor());
		style.setFontSize(getFontSize());
		style.setHorizontalScale(getHorizontalScaling());
		style.setOutlineColor(getOutlineColor());
		style.setTextRenderMode(getRenderMode());
		style.setWordSpace(getWordSpacing());

		// String.split drops trailing empty strings, so "a\nb\n" gives two lines, while an empty
		// text still yields one empty line, keeping lines[0] valid.
		String[] lines = getText().split("\n");

		StyleTextInput content = new StyleTextInput(
				getFontName(), lines[0], style);

		// Every later line follows a line break, so "a\nb" becomes "a", a break, then "b".
		for (int i = 1; i < lines.length; i++)
			{
			content.addLineBreak();
			content.addText(lines[i]);
			}

		// The lines are laid out against the bounds with the global fonts before the aligned list
		// is read below.
		alignedText.alignInput(
				content, getBounds(),
				renderer.getGlobalResources().getFonts());

		renderer.getTextSurface().setTextPoint(
				new PdfPoint(getBounds().getLeft(), getBounds().getTop()));

		StyledOperationList styledTextOperationList = new StyledOperationList(
				alignedText.getTextAndStyleList(), style);

		styledTextOperationList.run(renderer);
		}

	}
