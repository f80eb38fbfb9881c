package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * Defines the column layout of a table.
 * 
 */

public class PdfTableColumn implements Serializable
	{

	private static final long serialVersionUID = 1L;

	/** The text displayed in the header cell. */
	private String displayText;

	private String key;

	/** The width of the column. */
	private double width;

	/** The text alignment. */
	private PdfTextAlignment textAlignment =
			PdfTextAlignment.LEFT;

	/** The extra space on the left of the text */
	private double textPaddingLeft;

	/** The extra space on the right of the text. */
	private double textPaddingRight;

	/** The specific text style, or null. */
	private PdfTextStyle textStyle;

	/** The message used when the key is null or empty. */
	private static final String KEY_ERROR_MESSAGE;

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
					mask = 64;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 85;
					break;
				default:
					mask = 19;
					break;
				}
			chars[index] = (char) (chars[index] ^ mask);
			}
		KEY_ERROR_MESSAGE = new String(chars).intern();
		}

	/**
	 * @exclude
	 */
	public PdfTableColumn(String key, String displayText)
		{

		if (key == null || key.length() == 0)
			{
			throw new IllegalArgumentException(KEY_ERROR_MESSAGE);
			}

		setDisplayText(displayText);

		this.key = key;
		}

	/**
	 * @exclude
	 */
	public PdfTableColumn(String key, String displayText, double width)
		{
		this(key, displayText);

		setWidth(width);
		}

	/**
	 * @exclude
	 */
	public PdfTableColumn(String key,
			String displayText,
			double width,
			PdfTextAlignment textAlignment)
		{

		this(key, displayText, width);

		setTextAlignment(textAlignment);
		}

	/**
	 * @exclude
	 */
	public PdfTableColumn(String key,
			String displayText, double width,
			PdfTextAlignment textAlignment, double paddingLeft,
			double paddingRight)
		{
		this(key, displayText, width, textAlignment);

		setTextPaddingLeft(paddingLeft);
		setTextPaddingRight(paddingRight);
		}

	/**
	 * @exclude
	 */
	public PdfTableColumn(PdfTableColumn column)
		{
		this(column.getKey(), column.getDisplayText(),
					column.getWidth(), column.getTextAlignment(),
					column.getTextPaddingLeft(),
					column.getTextPaddingRight());

		setTextStyle(column.getTextStyle());
		}

	/**
	 * Gets the text displayed in the header cell.
	 * 
	 * @return the displayText
	 */
	public final String getDisplayText()
		{
		return displayText;
		}

	/**
	 * 
	 * @param displayText
	 *            the displayText to set
	 */
	public final void setDisplayText(String displayText)
		{
		this.displayText = displayText;
		}

	/**
	 * The identifier of the column.
	 * 
	 * @return the key
	 */
	public final String getKey()
		{
		return key;
		}

	/**
	 * The column width.
	 * 
	 * @return the width
	 */
	public final double getWidth()
		{
		return width;
		}

	/**
	 * @param width
	 *            the width to set
	 */
	public final void setWidth(double width)
		{
		this.width = width;
		}

	/**
	 * The horizontal text alignment.
	 * 
	 * @return the textAlignment
	 */
	public final PdfTextAlignment getTextAlignment()
		{
		return textAlignment;
		}

	/**
	 * @param textAlignment
	 *            the textAlignment to set
	 */
	public final void setTextAlignment(PdfTextAlignment textAlignment)
		{
		this.textAlignment = textAlignment;
		}

	/**
	 * The extra space to the left of the cell text.
	 * 
	 * @return the textPaddingLeft
	 */
	public final double getTextPaddingLeft()
		{
		return textPaddingLeft;
		}

	/**
	 * @param textPaddingLeft
	 *            the textPaddingLeft to set
	 */
	public final void setTextPaddingLeft(double textPaddingLeft)
		{
		this.textPaddingLeft = textPaddingLeft;
		}

	/**
	 * The extra space to the right of the cell text.
	 * 
	 * @return the textPaddingRight
	 */
	public final double getTextPaddingRight()
		{
		return textPaddingRight;
		}

	/**
	 * @param textPaddingRight
	 *            the textPaddingRight to set
	 */
	public final void setTextPaddingRight(double textPaddingRight)
		{
		this.textPaddingRight = textPaddingRight;
		}

	/**
	 * @return the textStyle
	 */
	public final PdfTextStyle getTextStyle()
		{
		return textStyle;
		}

	/**
	 * @param textStyle
	 *            the textStyle to set
	 */
	public final void setTextStyle(PdfTextStyle textStyle)
		{
		this.textStyle = textStyle;
		}

	}
