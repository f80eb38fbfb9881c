package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageOutputStream;

/**
 * Builds a content stream operator by operator; the bytes are written out when the stream is.
 * Numbers are written with at most the precision set for their kind. The writer writes it as the stream
 * it stands for.
 */
@AtalaInternal
public class DeferredStreamHolder {

	private StringBuilder content = new StringBuilder();
	private int matrixPrecision = 5, linePrecision = 5, fontPrecision = 5, colorPrecision = 5;

	public final void setMatrixPrecision(int value) {
		matrixPrecision = value;
	}

	public final void setLinePrecision(int value) {
		linePrecision = value;
	}

	public final void setFontPrecision(int value) {
		fontPrecision = value;
	}

	public final void setColorPrecision(int value) {
		colorPrecision = value;
	}

	private static String number(double value, int precision) {
		String s = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	private void op(int precision, String operator, double... operands) {
		StringBuilder text = new StringBuilder();
		for (double operand : operands) {
			text.append(number(operand, precision)).append(' ');
		}
		append(text.append(operator).append('\n').toString(), operator);
	}

	private void nameOp(String name, String operator) {
		append("/" + name + " " + operator + "\n", operator);
	}

	/**
	 * Appends an operator. A colour or line style set while a path is being built goes before the path,
	 * as a path object may hold no other operators.
	 */
	private void append(String text, String operator) {
		if (STATE_OPERATORS.contains(" " + operator + " ") && pathStart >= 0) {
			content.insert(pathStart, text);
			pathStart += text.length();
			return;
		}
		if (PATH_OPERATORS.contains(" " + operator + " ")) {
			if (pathStart < 0) {
				pathStart = content.length();
			}
		} else {
			pathStart = -1;
		}
		content.append(text);
	}

	private static final String STATE_OPERATORS = " g rg k sc G RG K SC cs CS J j M w d ";
	private static final String PATH_OPERATORS = " m l c h re cm W ";
	private int pathStart = -1;

	public void gSave() {
		op(0, "q");
	}

	public void gRestore() {
		op(0, "Q");
	}

	/** Selects a colour space by name: a device space or a local resource name. */
	public void setColorSpace(String name, boolean stroke) {
		nameOp(name, stroke ? "CS" : "cs");
	}

	public void setColor(double gray) {
		op(colorPrecision, "g", gray);
	}

	public void setColor(double r, double g, double b) {
		op(colorPrecision, "rg", r, g, b);
	}

	public void setColor(double c, double m, double y, double k) {
		op(colorPrecision, "k", c, m, y, k);
	}

	public void setColor1(double c1) {
		op(colorPrecision, "sc", c1);
	}

	public void setColor3(double c1, double c2, double c3) {
		op(colorPrecision, "sc", c1, c2, c3);
	}

	public void setColor4(double c1, double c2, double c3, double c4) {
		op(colorPrecision, "sc", c1, c2, c3, c4);
	}

	public void setStrokeColor(double gray) {
		op(colorPrecision, "G", gray);
	}

	public void setStrokeColor(double r, double g, double b) {
		op(colorPrecision, "RG", r, g, b);
	}

	public void setStrokeColor(double c, double m, double y, double k) {
		op(colorPrecision, "K", c, m, y, k);
	}

	public void setStrokeColor1(double c1) {
		op(colorPrecision, "SC", c1);
	}

	public void setStrokeColor3(double c1, double c2, double c3) {
		op(colorPrecision, "SC", c1, c2, c3);
	}

	public void setStrokeColor4(double c1, double c2, double c3, double c4) {
		op(colorPrecision, "SC", c1, c2, c3, c4);
	}

	/** Sets the fill colour: a device colour by its component count (g, rg, k), a resource colour by cs and sc. */
	public void setColor(PdfColor color) throws IOException {
		color(color, false);
	}

	public void setStrokeColor(PdfColor color) throws IOException {
		color(color, true);
	}

	private void color(PdfColor color, boolean stroke) {
		ResourceColor c = (ResourceColor) color;
		double[] channels = c.getChannels();
		if (!c.isDeviceColorSpace()) {
			setColorSpace(c.getColorSpaceResourceName(), stroke);
			op(colorPrecision, stroke ? "SC" : "sc", channels);
		} else {
			String operator = channels.length == 1 ? "g" : channels.length == 3 ? "rg" : "k";
			op(colorPrecision, stroke ? operator.toUpperCase() : operator, channels);
		}
	}

	public void moveTo(double x, double y) {
		op(linePrecision, "m", x, y);
	}

	public void lineTo(double x, double y) {
		op(linePrecision, "l", x, y);
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		op(linePrecision, "c", x1, y1, x2, y2, x3, y3);
	}

	public void closePath() {
		op(0, "h");
	}

	public void rectangle(double x, double y, double width, double height) {
		op(linePrecision, "re", x, y, width, height);
	}

	/** Strokes the path, closing it first when asked. */
	public void stroke(boolean close) {
		op(0, close ? "s" : "S");
	}

	public void fill(boolean evenOdd) {
		op(0, evenOdd ? "f*" : "f");
	}

	public void fillStroke(boolean close, boolean evenOdd) {
		op(0, (close ? "b" : "B") + (evenOdd ? "*" : ""));
	}

	/**
	 * Intersects the clip with the path and ends the path. With compatibility the path is ended
	 * in an operator of its own line, as in the first clip form; the result is the same.
	 */
	public void clip(boolean evenOdd, boolean compatibility) {
		append((evenOdd ? "W*" : "W") + (compatibility ? "\n" : " "), "W");
		op(0, "n");
	}

	public void setLineCap(int style) {
		op(0, "J", style);
	}

	public void setLineJoin(int style) {
		op(0, "j", style);
	}

	public void setMiterLimit(double limit) {
		op(linePrecision, "M", limit);
	}

	public void setLineWidth(double width) {
		op(linePrecision, "w", width);
	}

	public void setDashPattern(double[] pattern, int phase) {
		StringBuilder text = new StringBuilder("[");
		for (int i = 0; i < pattern.length; i++) {
			text.append(i == 0 ? "" : " ").append(number(pattern[i], linePrecision));
		}
		append(text.append("] ").append(phase).append(" d\n").toString(), "d");
	}

	public void transform(PdfTransform xform) {
		op(matrixPrecision, "cm", xform.getMatrix());
	}

	public void xObject(String name) {
		nameOp(name, "Do");
	}

	public void BMC(String tag) {
		nameOp(tag, "BMC");
	}

	public void EMC() {
		op(0, "EMC");
	}

	public void beginText() {
		op(0, "BT");
	}

	public void endText() {
		op(0, "ET");
	}

	public void setCharSpacing(double value) {
		op(fontPrecision, "Tc", value);
	}

	public void setWordSpacing(double value) {
		op(fontPrecision, "Tw", value);
	}

	public void setTextHorizontalScalePercentage(double value) {
		op(fontPrecision, "Tz", value);
	}

	public void setTextLeading(double value) {
		op(fontPrecision, "TL", value);
	}

	public void setTextRise(double value) {
		op(fontPrecision, "Ts", value);
	}

	public void setTextRenderingMode(int mode) {
		op(0, "Tr", mode);
	}

	public void setFont(String name, double size) {
		append("/" + name + " " + number(size, fontPrecision) + " Tf\n", "Tf");
	}

	/** Moves to the start of the next line, offset from the start of the current one. */
	public void moveText(double dx, double dy) {
		op(linePrecision, "Td", dx, dy);
	}

	/**
	 * Shows text: with two-byte codes as a hexadecimal string of the UTF-16 units, else as a literal string
	 * of single-byte codes.
	 */
	public void showText(String text, boolean twoByte) {
		StringBuilder content = new StringBuilder();
		if (twoByte) {
			content.append('<');
			for (int i = 0; i < text.length(); i++) {
				content.append(String.format("%04X", (int) text.charAt(i)));
			}
			content.append('>');
		} else {
			content.append('(');
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch == '(' || ch == ')' || ch == '\\') {
					content.append('\\');
				}
				content.append(ch);
			}
			content.append(')');
		}
		append(content.append(" Tj\n").toString(), "Tj");
	}

	/** Writes the operators gathered so far. */
	public void internalToStream(ImageOutputStream stream) throws IOException {
		stream.write(content.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Gets the stream of the operators gathered so far, for the writer. */
	public Object getDeferredStream() {
		return new PdfStream(content.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Drops the operators gathered so far. */
	public void clear() {
		content.setLength(0);
		pathStart = -1;
	}
}
