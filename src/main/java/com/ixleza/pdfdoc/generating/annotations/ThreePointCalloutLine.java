package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Defines a line that is displayed in the callout of a free-text annotation, along with a knee point, useful for creating elbow callouts.
 * 
 *
 */
public class ThreePointCalloutLine extends TwoPointCalloutLine {
	
	private PdfPoint kneePoint;

	static final private String nullKneeMessage = decode("");

	/** Decodes an encoded string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 36;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a three-point callout line, appearing elbow-shaped, with at some point along the line a sharp turn to a new angle.
	 * 
	 * @param start   The coordinates of the start point of this callout line.
	 * @param end  The coordinates of the end point of this callout line.
	 * @param knee  Coordinates of the knee point at which this callout's line breaks.
	 */
	public ThreePointCalloutLine(PdfPoint start, PdfPoint end, PdfPoint knee) {
		super(start,end);
		setKneePoint(knee);
	}
	
	
	/**
	 * {@inheritDoc}
	 * 
	 * The 6 properties are returned in the order StartPointX, StartPointY, KneePointX, KneePointY, EndPointX, EndPointY 	
	 * @return The coordinates of this callout line as an array of double (six values, see summary for interpretation).
	 */
	@Override
	public double[] toDoubleArray() {
		return new double[]  {getStartPoint().getX(), getStartPoint().getY(),
			getKneePoint().getX(), getKneePoint().getY(),
			getEndPoint().getX(), getEndPoint().getY()
		};
	}
	
	/**  The coordinates of the knee point at which this callout  
	 * breaks. This must not be null.
	 */
	public final PdfPoint getKneePoint() {
		return this.kneePoint;				
	}

	public final void setKneePoint(PdfPoint p) {
		if (p == null) {
			throw new IllegalArgumentException(nullKneeMessage);
		}
		this.kneePoint = p;
	}
}
