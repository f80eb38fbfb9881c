package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object representing a single piece of a drawing path.
 */
public class PdfPathOperation implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<PdfPoint> points;
	private PathAction action;

	/**
	 * Creates a new path operation, using the action and the given points.
	 * @param action The action to perform at the point.
	 * @param points The point(s) at which to perform the action. Depending on the action, there may be more than one.
	 */
	private PdfPathOperation(PathAction action, PdfPoint... points) {
		this.action = action;
		this.points = new ArrayList<PdfPoint>(points.length);
		for (PdfPoint point : points) {
			this.points.add(point);
		}
	}

	/**
	 * Returns the list of points that describe the action location.
	 * @return A list of PdfPoints that collectively describe the actions location.
	 */
	public final List<PdfPoint> getPoints() {
		return points;
	}

	/**
	 * Gets the action
	 * @return An action to perform at the current point.
	 */
	public final PathAction getAction() {
		return action;
	}

	/**
	 * Returns the final point that the action will leave the path drawing at. Curves return the third point,
	 * all other actions return the first point.
	 * @return PdfPoint
	 */
	public final PdfPoint getDestinationPoint() {
		if (action == PathAction.CURVE) {
			return points.get(2);
		} else {
			return points.get(0);
		}
	}

	/**
	 * Create a new instance for the movement action.
	 * @param p Target point
	 * @return New instance
	 */
	public static PdfPathOperation moveTo(PdfPoint p) {
		return new PdfPathOperation(PathAction.MOVE, new PdfPoint(p));
	}

	/**
	 * Create a new instance for the movement action
	 * @param x Target x position
	 * @param y Target y position
	 * @return New instance of operation
	 */
	public static PdfPathOperation moveTo(double x, double y) {
		return new PdfPathOperation(PathAction.MOVE, new PdfPoint(x, y));
	}

	/**
	 * Create a new instane for the line action
	 * @param p Target point
	 * @return New instance of operation
	 */
	public static PdfPathOperation lineTo(PdfPoint p) {
		return new PdfPathOperation(PathAction.LINE, new PdfPoint(p));
	}

	/**
	 * Create a new instane for the line action
	 * @param x Target x position
	 * @param y Target y position
	 * @return New instance of operation
	 */
	public static PdfPathOperation lineTo(double x, double y) {
		return new PdfPathOperation(PathAction.LINE, new PdfPoint(x, y));
	}

	/**
	 * Creates a new instance for the close action
	 * @return New instance of operation
	 */
	public static PdfPathOperation close() {
		return new PdfPathOperation(PathAction.CLOSE);
	}

	/**
	 * Creates a new instance for the curve action
	 * @param c First control point of the cubic Bezier
	 * @param c2 Second control point of the cubic Bezier
	 * @param p2 Target position of the cubic Bezier
	 * @return New instance of operation
	 */
	public static PdfPathOperation curveTo(PdfPoint c, PdfPoint c2, PdfPoint p2) {
		return new PdfPathOperation(PathAction.CURVE, new PdfPoint(c), new PdfPoint(c2), new PdfPoint(p2));
	}

	/**
	 * Makes a string representation of the op.
	 * @return String representation
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(messages);
		for (PdfPoint point : points) {
			builder.append(point.toString());
		}
		builder.append(action.name());
		return builder.toString();
	}

	/**
	 * Gets a value indicating whether this object is equal to the argument.
	 * @param obj Object to compare for equality.
	 * @return True if equal, else false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof PdfPathOperation)) {
			return false;
		}
		final PdfPathOperation other = (PdfPathOperation) obj;
		if (action != other.action) {
			return false;
		}
		if (this.points.size() != other.points.size()) {
			return false;
		}
		for (int ii = 0; ii < points.size(); ++ii) {
			if (!points.get(ii).equals(other.points.get(ii))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return 31 * action.hashCode() + points.hashCode();
	}

	private static final String messages = "";
}
