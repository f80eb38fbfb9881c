package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Represents the collection of what could be considered to be generic
 * "line" styles: Width, cap style, join style, miter limit, and dash settings.
 * They mostly just apply to lines (non-fill operations).
 */
public class PdfLineStyle implements Serializable {

	private static final long serialVersionUID = 1L;
	private double width,  miterLimit;
	private PdfLineCapStyle capStyle;
	private PdfLineJoinStyle joinStyle;
	private double[] dashPattern;
	private int dashPhase;

	/**
	 * Constructs a new line style object from individual state elements.
	 * @param width The stroke width.
	 * @param capStyle The cap style.
	 * @param joinStyle The line join style.
	 * @param miterLimit The miter limit (single value).
	 * @param dashPattern The dash pattern.
	 * @param dashPhase The dash phase.
	 */
	public PdfLineStyle(double width, PdfLineCapStyle capStyle, PdfLineJoinStyle joinStyle, double miterLimit, double[] dashPattern, int dashPhase) {
		if (width < 0) {
			throw new IllegalArgumentException(messages[5]);
		}
		setWidth(width);
		if (dashPattern == null) {
			dashPattern = new double[0];
		}
		setCapStyle(capStyle);
		setJoinStyle(joinStyle);
		setMiterLimit(miterLimit);
		// Ensures we have no internal state; clones the incoming array argument.
		setDashPattern(Arrays.copyOf(dashPattern, dashPattern.length));
		setDashPhase(dashPhase);
	}

	/**
	 * Copy "constructor"--produces a new PdfLineStyle with the exact same public state as the argument.
	 * @param source PdfLineStyle to copy.
	 */
	public PdfLineStyle(PdfLineStyle source) {
		this(source.getWidth(), source.getCapStyle(), source.getJoinStyle(), source.getMiterLimit(), source.getDashPattern(), source.getDashPhase());
	}

	/**
	 * Construct a new line style from an existing one, but using a new line width.
	 * @param source Source style.
	 * @param lineWidth New line width.
	 */
	public PdfLineStyle(PdfLineStyle source, double lineWidth) {
		this(lineWidth, source.getCapStyle(), source.getJoinStyle(), source.getMiterLimit(), source.getDashPattern(), source.getDashPhase());
	}

	/**
	 * Convenience constructor to build a line style with the default settings,
	 * but with a width other than the default width.
	 * @param lineWidth New line width.
	 */
	public PdfLineStyle(double lineWidth) {
		this(getDefault(), lineWidth);
	}

	/**
	 * The line width in points.
	 * @return Linewidth.
	 */
	public final double getWidth() {
		return width;
	}

	/**
	 * Set the line width, in points.
	 * @param value Linewidth.
	 */
	public final void setWidth(double value) {
		if (value < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		width = value;
	}

	/**
	 * Gets the cap style to be used at the end of lines or dashes.
	 * @return Cap style entry.
	 */
	public final PdfLineCapStyle getCapStyle() {
		return capStyle;
	}

	/**
	 * Sets the cap style to be used at the end of lines or dashes.
	 * @param value Cap style.
	 */
	public final void setCapStyle(PdfLineCapStyle value) {
		capStyle = value;
	}

	/**
	 * Gets the style to be used by the renderer when joining line segments.
	 * @return Join style.
	 */
	public final PdfLineJoinStyle getJoinStyle() {
		return joinStyle;
	}

	/**
	 * Sets the style to be used by the renderer when joining line segments.
	 * @param value Join style.
	 */
	public final void setJoinStyle(PdfLineJoinStyle value) {
		joinStyle = value;
	}

	/**
	 * Gets the miter limit used when the join style is PdfLineJoinStyle.MITERED.
	 * @return Miter entry.
	 */
	public final double getMiterLimit() {
		return miterLimit;
	}

	/**
	 * Sets the miter limit. Has no effect unless PdfLineJoinStyle.MITERED is specified.
	 * @param value Miter limit.
	 */
	public final void setMiterLimit(double value) {
		miterLimit = value;
	}

	/**
	 * Retrieves the dash pattern array in points.
	 * An empty pattern indicates a solid line.
	 * @return Dash pattern.
	 */
	public final double[] getDashPattern() {
		return dashPattern;
	}

	/**
	 * Sets the dash pattern, in points. Can specify zero, one or two elements:
	 * Anything more throws an IllegalArgumentException.
	 * Negative values in the pattern will also throw an IllegalArgumentException.
	 * @param value Pattern.
	 */
	public final void setDashPattern(double[] value) {
		if (value.length > 2) {
			throw new IllegalArgumentException(messages[2] + value.length + messages[3]);
		}
		if (value.length == 0) {
			dashPattern = value;

			return;
		}
		if ((value[0] < 0) || (value.length > 1 && value[1] < 0)) {
			throw new IllegalArgumentException(messages[1]);
		}
		dashPattern = value;
	}

	/**
	 * The index into the pattern at which dash painting should begin.
	 * @return Phase value.
	 */
	public final int getDashPhase() {
		return dashPhase;
	}

	/**
	 * Sets phase value. Must be non-negative. The index into the current dash pattern
	 * at which painting should begin.
	 * @param value Dash phase.
	 */
	public final void setDashPhase(int value) {
		if (value < 0) {
			throw new IllegalArgumentException(messages[4]);
		}
		dashPhase = value;
	}

	/**
	 * Compares this object to another of the same class for equality.
	 * Two objects are equal only if they have identical dash patterns (both length and components),
	 * as well as the same dash phase, line width, cap style, join style, and
	 * miter limit.
	 * @param obj Object to compare for equality.
	 * @return True if equal, else false.
	 */
	@Override
	public boolean equals(Object obj) {
		final PdfLineStyle item = TypeCast.as(obj, PdfLineStyle.class);
		if (item == null) {
			return false;
		}
		if (item.getCapStyle() != this.getCapStyle()) {
			return false;
		}
		if (item.getDashPattern().length != this.getDashPattern().length) {
			return false;
		}
		for (int i = 0; i < this.getDashPattern().length; i++) {
			if (item.getDashPattern()[i] != this.getDashPattern()[i]) {
				return false;
			}
		}
		if (item.getDashPhase() != this.getDashPhase()) {
			return false;
		}
		if (item.getJoinStyle() != this.getJoinStyle()) {
			return false;
		}
		if (item.getMiterLimit() != this.getMiterLimit()) {
			return false;
		}
		if (item.getWidth() != this.getWidth()) {
			return false;
		}
		return true;
	}

	// Default line style (returned by the static creator).
	private static PdfLineStyle defaultStyle = new PdfLineStyle(1, PdfLineCapStyle.BUTT, PdfLineJoinStyle.MITERED, 10, null, 0);

	/**
	 * Returns the default line style.
	 * @return Defaut style.
	 */
	public static PdfLineStyle getDefault() {
		return new PdfLineStyle(defaultStyle);
	}

	@Override
	public int hashCode() {
		return Objects.hash(width, capStyle, joinStyle, miterLimit, Arrays.hashCode(dashPattern), dashPhase);
	}

	private static final String[] messages = new String[] {
			"", //0
			"",//1
			"",//2
			"",//3
			"",//4
			"" //5
	};
}
