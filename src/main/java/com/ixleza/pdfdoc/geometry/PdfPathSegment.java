package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@AtalaInternal
public class PdfPathSegment implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<PdfPoint> _points;
	public final List<PdfPoint> getPoints() {
		return _points;
	}
	private final void setPoints(List<PdfPoint> value) {
		_points = value;
	}
	private PathAction _action;
	public final PathAction getAction() {
		return _action;
	}
	private final void setAction(PathAction value) {
		_action = value;
	}
	/**
	 * By default the first point, except in the case of a curve segment, where it is the second point (the anchor, not the control).
	 */
	public PdfPoint getDestinationPoint() {

		if (getAction() == PathAction.CURVE) {
			return getPoints().get(1);
		} else if (getAction() == PathAction.LINE || getAction() == PathAction.MOVE) {
			return getPoints().get(0);
		} else {
			throw new PdfException(strings[5]);
		}
	}
	private PdfPathSegment(PathAction action, PdfPoint ... points) {

		setAction(action);
		setPoints(new ArrayList<PdfPoint>(points.length));
		for (PdfPoint point : points) {
			getPoints().add(point);
		}
	}
	
	public static PdfPathSegment moveTo(PdfPoint point) {

		return new PdfPathSegment(PathAction.MOVE, point);
	}
	
	public static PdfPathSegment moveTo(double x, double y) {

		return new PdfPathSegment(PathAction.MOVE, new PdfPoint(x, y));
	}
	
	public static PdfPathSegment lineTo(PdfPoint point) {

		return new PdfPathSegment(PathAction.LINE, point);
	}
	
	public static PdfPathSegment lineTo(double x, double y) {

		return new PdfPathSegment(PathAction.LINE, new PdfPoint(x, y));
	}
	
	public static PdfPathSegment close() {

		return new PdfPathSegment(PathAction.CLOSE);
	}
	
	public static PdfPathSegment curveTo(PdfPoint control, PdfPoint endpoint) {

		return new PdfPathSegment(PathAction.CURVE, control, endpoint);
	}
	
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append(strings[2]);
		for (PdfPoint point : getPoints()) {
			builder.append(String.format(strings[1], point.getX(), point.getY()));
		}
		builder.append(getAction());
		return builder.toString();
	}
	
	public boolean equals(Object obj) {

		PdfPathSegment segment = TypeCast.as(obj, PdfPathSegment.class);
		if (segment == null) {
			return false;
		}
		if (segment.getAction() != getAction()) {
			return false;
		}
		if (segment.getPoints().size() != getPoints().size()) {
			return false;
		}
		for (int i=0; i<getPoints().size(); i++) {
			if (segment.getPoints().get(i).getX() != getPoints().get(i).getX() || segment.getPoints().get(i).getY() != getPoints().get(i).getY()) {
				return false;
			}
		}
		return true;
	}
	
	public int hashCode() {
		
		return getAction().hashCode() * 31 + getPoints().hashCode();
	}
	
	/*
	 * Returns the point two thirds of the way from point1 towards point2, used as a Bezier control point.
	 */
	private static PdfPoint controlPoint(PdfPoint point1, PdfPoint point2) {

		PointInterpolator interpolated = PointInterpolator.lerp(point1.getX(), point1.getY(), point2.getX(), point2.getY(), 2.0 / 3.0);
		return new PdfPoint(interpolated.getX(), interpolated.getY());
	}
	
	/**
	 * Convert this path segment to one that can be added to a PdfPath and rendered.  Line and move are 1:1 with PdfPathOperation, but for Curve, the anchor point is predecessor's destination, the two-point Bezier
	 * is interpreted as control point, control point, anchor point, and the control points must be derived from the two that are passed.  Close maps to PdfPathOperation.close().
	 */
	public PdfPathOperation toPdfPathOperation(PdfPathSegment predecessor) {
		switch (getAction()) {
			case MOVE: return PdfPathOperation.moveTo(getPoints().get(0)); 
			case LINE: return PdfPathOperation.lineTo(getPoints().get(0));
			case CURVE:	return PdfPathOperation.curveTo(controlPoint(predecessor.getDestinationPoint(), getPoints().get(0)), 
								controlPoint(getPoints().get(1), getPoints().get(0)), getPoints().get(1));
			case CLOSE: return PdfPathOperation.close();
			default: throw new PdfException(strings[3] + getAction().toString());
		}
	}

	/**
	 * Convert this path segment to one that can be added to a PdfPath and rendered.  Line and move are 1:1 with PdfPathOperation, but for Curve, the anchor point is predecessor's destination, the two-point Bezier
	 * is interpreted as control point, control point, anchor point, and the control points must be derived from the two that are passed.  Close maps to PdfPathOperation.close().
	 * All points are transformed.
	 */
	public PdfPathOperation toPdfPathOperation(PdfPathSegment predecessor, PdfTransform transform) {

		switch (getAction()) {
			case MOVE: return PdfPathOperation.moveTo(transform.transform(getPoints().get(0)));
			case LINE: return PdfPathOperation.lineTo(transform.transform(getPoints().get(0)));
			case CURVE:	return PdfPathOperation.curveTo(transform.transform(controlPoint(predecessor.getDestinationPoint(), getPoints().get(0))),
					transform.transform(controlPoint(getPoints().get(1), getPoints().get(0))), transform.transform(getPoints().get(1)));
			case CLOSE: return PdfPathOperation.close();
			default: throw new PdfException(strings[4] + getAction().toString());
		}
	}

	
	/**
	 * A convenience method that appends PdfPathSegments to a PdfPath as operations
	 * @param targetPath The PdfPath to recieve the appended operations
	 * @param segments The segments to append as operations
	 * @return The targetPath
	 */
	public static PdfPath appendToPdfPath(PdfPath targetPath, Iterable<PdfPathSegment> segments) {

		PdfPathSegment predecessor = null;
		for (PdfPathSegment segment : segments) {
			targetPath.getPathOperations().add(segment.toPdfPathOperation(predecessor));
			predecessor = segment;
		}
		return targetPath;
	}
	
	/**
	 * A convenience method that takes PdfPathSegments and appends an equivalent list of PdfPathOperations, with the necessary transform applied.
	 * @param targetArray The array to receive the appended operations.
	 * @param transform Required transform to apply to each segment.
	 * @param segments The segments to append as operations
	 * @return The targetArray
	 */
	public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> targetArray, PdfTransform transform, Iterable<PdfPathSegment> segments) {
		PdfPathSegment predecessor = null;
		for (PdfPathSegment segment : segments) {
			targetArray.add(segment.toPdfPathOperation(predecessor, transform));
			predecessor = segment;
		}
		return targetArray;
	}
	
	/**
	 * Returns this path segment with its points transformed; a Close segment is returned as is
	 */
	public PdfPathSegment transform(PdfTransform transform) {

		switch (getAction()) {
			case MOVE: return moveTo(transform.transform(getPoints().get(0)));
			case LINE: return lineTo(transform.transform(getPoints().get(0)));
			case CURVE:
				return curveTo(transform.transform(getPoints().get(0)), transform.transform(getPoints().get(1)));
			// CLOSE is closed under transform
			case CLOSE: return this;
			default: throw new PdfException(strings[0] + getAction().toString());
		}
	}

	private static final String[] strings;
	// Decodes the string table
	static {
		String[] a = new String[6];
		String s = "";
		int i = -1;
		outer:
		while (true) {
			int j = i;
			char[] data = s.toCharArray();
			for (int index = 0; index < data.length; index++) {
				int key;
				switch (index % 5) {
					case 0: key = 34; break;
					case 1: key = 12; break;
					case 2: key = 53; break;
					case 3: key = 97; break;
					default: key = 77; break;
				}

				data[index] ^= key;
			}
			a[j + 1] = new String(data).intern();
			switch (j) {
				case 0: i = 1; s = ""; break;
				case 1: i = 2; s = ""; break;
				case 2: i = 3; s = ""; break;
				case 3: i = 4; s = ""; break;
				case 4: strings = a; break outer;
				default: i = 0; s = ""; break;
			}
		}
	}
}
