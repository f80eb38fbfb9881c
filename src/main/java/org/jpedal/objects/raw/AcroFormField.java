package org.jpedal.objects.raw;

import java.awt.Color;
import java.awt.Rectangle;

import org.jpedal.render.output.TextOutputImpl;

/**
 * A form field or annotation: its dictionary, the parent dictionary holding the shared values, its default
 * appearance (DA) string and its bounding rectangle.
 */
public class AcroFormField extends FormDictionary {

	private final FormDictionary parent;

	private final String defaultAppearance;

	private final Rectangle boundingRectangle;

	public AcroFormField(String refID, FormDictionary parent, String defaultAppearance, Rectangle boundingRectangle) {
		super(refID);
		this.parent = parent;
		this.defaultAppearance = defaultAppearance;
		this.boundingRectangle = boundingRectangle;
	}

	public FormDictionary getParentDictionary() {
		return parent;
	}

	public String getDefaultAppearance() {
		return defaultAppearance;
	}

	public Rectangle getBoundingRectangle() {
		return boundingRectangle;
	}

	/** the font size of the default appearance, 0 for auto size */
	public float getTextSize() {
		return new TextOutputImpl(defaultAppearance).getSize();
	}

	/** the text colour of the default appearance */
	public Color getTextColor() {
		return toColor(new TextOutputImpl(defaultAppearance).getColor());
	}

	/** a colour from 1 (grey), 3 (RGB) or 4 (CMYK) components between 0 and 1; null for none */
	public static Color toColor(float[] c) {
		if (c == null) {
			return null;
		}
		switch (c.length) {
			case 1:
				return new Color(c[0], c[0], c[0]);
			case 3:
				return new Color(c[0], c[1], c[2]);
			case 4:
				return new Color((1 - c[0]) * (1 - c[3]), (1 - c[1]) * (1 - c[3]), (1 - c[2]) * (1 - c[3]));
			default:
				return null;
		}
	}
}
