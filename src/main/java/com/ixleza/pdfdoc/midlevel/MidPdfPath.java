package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class MidPdfPath extends ArrayList<PdfPathOperation> {
	private static final long serialVersionUID = 1L;

	private PdfPoint currentPoint;
	
	private static final String[] errors = {unmask(""), unmask(""), unmask("")};
	
	public MidPdfPath() {
		super();
	}
	
	/**
	 * Copy constructor.
	 * @param copyFrom
	 */
	public MidPdfPath(MidPdfPath copyFrom) {
		super();
		
		for (PdfPathOperation op : copyFrom)
			add(op);
		
		currentPoint = copyFrom.getCurrentPoint();
	}
	
	/**
	 * Start a new path by moving to the specified coordinate.  
	 * Pdf follows the DWIM principle.  If the last operation in the path
	 * is a moveTo, that point will be reused.
	 * @param x
	 * @param y
	 */
	public void moveTo(double x, double y) {
		moveTo(new PdfPoint(x, y));
	}

	/**
	 * Start a new path by moving to the specified PdfPoint.  
	 * Pdf follows the DWIM principle.  If the last operation in the path
	 * is a moveTo, that point will be reused.
	 * @param pt
	 */		
	public void moveTo(PdfPoint pt) {
		// DWIM.  If the previous action was a moveTo, replace it
		if (size() > 0 && get(size() - 1).getAction() == PathAction.MOVE)
			remove(size() - 1);
		
		// Start a new figure
		add(PdfPathOperation.moveTo(pt));

		// Update the current point
		currentPoint = pt;
	}
	
	/**
	 * Add a linear path segment from the current point to the specified point.
	 * 
	 * @param x
	 * @param y
	 */
	public void lineTo(double x, double y) {
		lineTo(new PdfPoint(x, y));
	}

	/**
	 * Add a linear path segment from the current point to the specified point.
	 * 
	 * @param pt
	 */
	public void lineTo(PdfPoint pt) {
		if (currentPoint == null)
			throw new PdfException(errors[2]);
		
		add(PdfPathOperation.lineTo(pt));

		// Update the current point
		currentPoint = pt;
	}
	
	/**
	 * Add a cubic spline path segment to the path based on the two control
	 * points and the specified end point.  The interpretation of these
	 * points is described in the Pdf spec.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 */
	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3));
	}

	/**
	 * Add a cubic spline path segment to the path based on the two control
	 * points and the specified end point.  The interpretation of these
	 * points is described in the Pdf spec.
	 * @param controlPoint1 The first control point
	 * @param controlPoint2 The second control point
	 * @param endPoint The end point of the segment
	 */
	public void curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint endPoint) {
		if (currentPoint == null) 
			throw new PdfException(errors[1]);
		
		add(PdfPathOperation.curveTo(controlPoint1, controlPoint2, endPoint));

		// Update the current point
		currentPoint = endPoint;
	}
		
	/**
	 * Close the current path.
	 */
	public void closePath() {
		if (size() == 0)
			return;

		// Don't close an already closed path
		if (get(size() - 1).getAction() == PathAction.CLOSE)
			return;
		
		add(PdfPathOperation.close());
		
		// Look backwards for the most recent moveTo, and get the point
		for (int i = size() - 2; i >= 0; i--) {
			if (get(i).getAction() == PathAction.MOVE) {
				currentPoint = get(i).getPoints().get(0);
				break;
			}
		}
		if (currentPoint == null)
			throw new PdfException(errors[0]);
	}

	/**
	 * Initialize the path as an empty graphics path.
	 */
	public void initialize() {
		clear();
		currentPoint = null;
	}

	/**
	 * Returns the current point in the path
	 * @return The current point, or null if the path is empty
	 */
	public PdfPoint getCurrentPoint() {
		return currentPoint;
	}

	// Reverses the XOR masking applied to the stored strings
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
