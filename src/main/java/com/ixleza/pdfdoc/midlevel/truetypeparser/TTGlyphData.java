/*
 * Reads TrueType glyph records. getGlyphDataStream uses two consecutive glyph-location offsets to
 * cut one glyph's bytes out of the glyf table as a bounded stream. fromStream then reads a header
 * from such a stream: its first signed short picks the simple or composite subclass, and the
 * remaining header fields are filled by name. The subclass's finish method reads the rest and
 * decides whether a glyph is returned.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.SubrangeImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public abstract class TTGlyphData
{
	public static ImageInputStream getGlyphDataStream(ImageInputStream istr, TableDirectory glyf,
		TTGlyphLocations loca, int index)
	{
		// A glyph needs both its own offset and the next one. For example, with location entries
		// [0, 40, 40, 100] (size 4), only indices 0 to 2 are valid.
		if (index < 0 || index >= loca.size() - 1)
			return null;

		int offset = loca.get(index);
		int nextOffset = loca.get(index + 1);
		if (offset >= nextOffset)
		{
			// this case represents an empty glyph (space).
			return null;
		}
		else
		{
			// With the entries above, index 0 yields 40 bytes starting at the glyf table offset.
			// Index 1 has equal offsets and falls into the empty branch, returning null.
			return new SubrangeImageInputStream(istr, glyf.offset + offset, nextOffset - offset);
		}

	}

	public int glyphId;
	public short numberOfContours;
	public short xMin;
	public short yMin;
	public short xMax;
	public short yMax;

	protected abstract boolean finish(ImageInputStream istr) throws IOException;

	/**
	 * Returns null if the first short cannot be read or if the subclass's finish reports failure.
	 * glyphId comes from the caller, not the stream.
	 */
	public static TTGlyphData fromStream(int glyphId, ImageInputStream istr) throws IOException
	{
		// read the base header and then do type selection
		short[] value = new short[1];
		if (!TrueTypeFieldReader.read(istr, value))
			return null;

		TTGlyphData data;
		// A contour count of zero or more selects the simple form, and any negative count selects
		// the composite form.
		if (value[0] >= 0)
			data = new TTGlyphDataSimple();
		else
			data = new TTGlyphDataComposite();

		data.numberOfContours = value[0];
		data.glyphId = glyphId;

		// HEADER_FIELDS is passed in slot order 2, 1, 3, 0, not table order. Keep this argument
		// order in step with the table when editing either.
		TrueTypeFieldReader.readType(istr, data, HEADER_FIELDS[2], HEADER_FIELDS[1], HEADER_FIELDS[3], HEADER_FIELDS[0]);
		if (data.finish(istr))
			return data;
		else
			return null;
	}

	private static final String[] HEADER_FIELDS;
	/**
	 * Fills the four HEADER_FIELDS slots. Each pass XORs the key's characters with five
	 * position-cycled values and interns the result. Slots are stored from 0 to 3, and the loop
	 * exits after slot 3.
	 */
	static
	{
		String[] stringTable = new String[4];
		String key = "";
		int ind = -1;
		decode:
		while (true)
		{
			int ind2 = ind;
			char[] enc = key.toCharArray();
			int n = 0;
			int m = enc.length;
			while (n < m)
			{
				int key3;

				switch (n % 5)
				{
				case 0:
					key3 = 60;
					break;
				case 1:
					key3 = 115;
					break;
				case 2:
					key3 = 86;
					break;
				case 3:
					key3 = 114;
					break;
				default:
					key3 = 88;
					break;
				}
				enc[n] = (char)(enc[n] ^ key3);
				n++;
			}

			String decoded = new String(enc).intern();
			switch (ind2)
			{

			case 0:
				{
					stringTable[1] = decoded;
					key = "";
					ind = 1;
				}
				break;
			case 1:
				{
					stringTable[2] = decoded;
					key = "";
					ind = 2;
				}
				break;
			case 2:
				{
					stringTable[3] = decoded;
				}
				break decode;
			default:
				stringTable[0] = decoded;
				key = "";
				ind = 0;
				break;
			}
		}
		HEADER_FIELDS = stringTable;
	}
}
