/*
 * Splits a default appearance string on whitespace and keeps the last font, size and colour
 * operators found. For example, "/Helv 12 Tf 0 0 1 rg" gives font "Helv", size 12, colour type
 * "rg" and colour {0, 0, 1}.
 */
package org.jpedal.render.output;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a default appearance string such as "/Helv 12 Tf 0 0 1 rg".
 */
public class TextOutputImpl implements TextOutput {

	private String font;

	private float size;

	private String colorType;

	private float[] color;

	public TextOutputImpl(String defaultAppearance) {
		List<String> operands = new ArrayList<>();
		// A null string gives no tokens, which leaves font, colour type and colour null and size
		// 0.
		for (String token : defaultAppearance == null ? new String[0] : defaultAppearance.trim().split("\\s+")) {
			switch (token) {
				case "Tf":
					// With fewer than two operands, Tf keeps the previous font and size; the
					// operands are dropped either way.
					if (operands.size() >= 2) {
						font = operands.get(operands.size() - 2).substring(1);
						size = Float.parseFloat(operands.get(operands.size() - 1));
					}
					operands.clear();
					break;
				case "g":
				case "rg":
				case "k":
					colorType = token;
					// The colour takes every operand since the last operator, so its length (1, 3
					// or 4) decides grey, RGB or CMYK in AcroFormField.toColor.
					color = new float[operands.size()];
					for (int i = 0; i < color.length; i++) {
						color[i] = Float.parseFloat(operands.get(i));
					}
					operands.clear();
					break;
				default:
					operands.add(token);
			}
		}
	}

	@Override
	public String getColorType() {
		return colorType;
	}

	@Override
	public String getFont() {
		return font;
	}

	public float getSize() {
		return size;
	}

	public float[] getColor() {
		return color;
	}
}
