package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Defines a line that is displayed in the callout of a free-text annotation.
 * 
 */
public class TwoPointCalloutLine extends CalloutLine {
	
	private PdfPoint startPoint;
	private PdfPoint endPoint;
	static final private String[ ] messages = { decode(""), decode(""), decode("") };

	/** Decodes an encoded string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 89;
					break;
				default:
					mask = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Creates a two-point callout line.
	 * 
	 * @param start   The coordinates of the start point of this callout line.
	 * 
	 * @param end  The coordinates of the end point of this callout line; must not be null.
	 */
	public TwoPointCalloutLine(PdfPoint start, PdfPoint end) {
		if (end == null) {
			throw new IllegalArgumentException(TwoPointCalloutLine.messages[2]);
		}
		setStartPoint(start);
		setEndPoint(end);
	}
	
	/**
	 * {@inheritDoc}
	 * The 4 properties are returned in the order StartPointX, StartPointY, EndPointX, EndPointY 	
	 * @return The coordinates of this callout line as an array of double (four values, see summary for interpretation).
	 */
	@Override
	public double[] toDoubleArray() {
		return new double[]  {getStartPoint().getX(), getStartPoint().getY(),
								getEndPoint().getX(), getEndPoint().getY()
							};
	}
	
		
	/** Coordinates of the start of the callout line.  This must not be null.
	 */
	public final PdfPoint getStartPoint() {
		return this.startPoint;			
	}

	public final void setStartPoint(PdfPoint p) {
		if (p == null) {
			throw new IllegalArgumentException(TwoPointCalloutLine.messages[1]);
		}
		this.startPoint = p;	
	}

	/**
	 * The coordinates of the end of the callout line.  This must not be null. 
	 */
	public final PdfPoint getEndPoint() {
		return this.endPoint;				
	}
	public final void setEndPoint(PdfPoint p) {
		if (p == null) {
			throw new IllegalArgumentException(TwoPointCalloutLine.messages[0]);
		}
		this.endPoint = p;
	}
}
