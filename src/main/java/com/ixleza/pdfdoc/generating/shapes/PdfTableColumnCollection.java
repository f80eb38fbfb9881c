/*
 * Keeps the table's columns as an ordered list and turns zero widths into equal shares of the
 * table width left over. calculateColumnWidths works on a deep copy, so the caller's columns keep
 * their zero widths and can be recalculated for another table width.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * 
 * A collection of table columns (PdfTableColumn).
 *
 * @UsesCollection PdfTableColumn
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn>
	{

	private static final long serialVersionUID = 1L;

	/** The messages used by the width checks. */
	private static final String[] ERROR_MESSAGES;

	/**
	 * Each message is built by XOR-ing its characters with a mask that repeats every five
	 * positions; index 0 serves the too-wide check and index 1 the non-positive table width.
	 */
	static
		{
		// decodes the stored messages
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
						mask = 117;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 68;
						break;
					default:
						mask = 55;
						break;
					}
				chars[index] = (char) (chars[index] ^ mask);
				}
			decoded[n] = new String(chars).intern();
			}
		ERROR_MESSAGES = decoded;
		}

	/**
	 * @exclude
	 */
	public PdfTableColumnCollection(PdfTableColumnCollection columns)
		{
		for (PdfTableColumn column : columns)
			{
			// Each column is cloned through its copy constructor, so widths set on the copy leave
			// this collection untouched.
			add(new PdfTableColumn(column));
			}
		}

	/**
	 * @exclude
	 */
	public PdfTableColumnCollection()
		{
		}

	@AtalaInternal
	public PdfTableColumnCollection calculateColumnWidths(
			double tableWidth)
		{
		if (tableWidth <= 0)
			{
			throw new IllegalArgumentException(ERROR_MESSAGES[1]);
			}

		PdfTableColumnCollection columnCopy =
				new PdfTableColumnCollection(this);

		double usedColumnWidth = 0;
		int fixedWidthColumnCount = 0;

		for (PdfTableColumn column : columnCopy)
			{
			if (column.getWidth() > 0)
				{
				fixedWidthColumnCount++;
				usedColumnWidth += column.getWidth();
				}
			}

		if (usedColumnWidth > tableWidth)
			{
			throw new IllegalArgumentException(ERROR_MESSAGES[0]);
			}

		// Example: table width 500 and widths 100, 0, 150, 0 give (500 - 250) / (4 - 2) = 125. If
		// no column has width zero, the divisor is zero and the result is never assigned.
		double calculatedWidth =
				(tableWidth - usedColumnWidth)
							/ (columnCopy.size() - fixedWidthColumnCount);

		for (int i = 0; i < columnCopy.size(); i++)
			{
			if (columnCopy.get(i).getWidth() == 0)
				{
				columnCopy.get(i).setWidth(calculatedWidth);
				}
			}

		return columnCopy;
		}

	@AtalaInternal
	public double totalColumnWidths()
		{
		double width = 0;
		
		// On a result of calculateColumnWidths, the sum matches the table width up to rounding.
		for (PdfTableColumn column : this)
			{
			width += column.getWidth();
			}

		return width;
		}
	}
