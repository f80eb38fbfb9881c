/*
 * Holds one level of content-stream graphics state: the transformation matrix, the fill and stroke
 * colour components, and the text settings. GraphicsStateStack copies it with the copy constructor
 * on save, so changes made after a save never reach the saved state. Arrays are cloned on the way
 * in and on the way out, so a caller cannot change a state through an array it passed or received.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The graphics state a content stream sets: transformation, colours and text state.
 */
@AtalaInternal
public class GraphicsState {
    /**
     * Stored as [a b c d e f]; the default is the identity matrix.
     */
    private double[] ctm = {1, 0, 0, 1, 0, 0};
    /**
     * One zero component, black in gray, for both fill and stroke.
     */
    private double[] fillColor = {0};
    private double[] strokeColor = {0};
    private String fontName;
    private double fontSize;
    private double charSpacing;
    private double wordSpacing;
    /**
     * A percentage, so 100 means unscaled.
     */
    private double horizontalScaling = 100;
    private double leading;
    private double rise;
    private int renderMode;

    public GraphicsState() {
    }

    public GraphicsState(GraphicsState source) {
        ctm = source.ctm.clone();
        // The colour arrays may be shared because this class only replaces them with clones and
        // never writes into them.
        fillColor = source.fillColor;
        strokeColor = source.strokeColor;
        fontName = source.fontName;
        fontSize = source.fontSize;
        charSpacing = source.charSpacing;
        wordSpacing = source.wordSpacing;
        horizontalScaling = source.horizontalScaling;
        leading = source.leading;
        rise = source.rise;
        renderMode = source.renderMode;
    }

    public double[] getCTM() {
        return ctm.clone();
    }

    /** Puts a matrix before the current transformation, as the cm operator does. */
    public void concat(double[] m) {
        // The result is m × ctm, so m acts first: ctm {1,0,0,1,10,20} and m {2,0,0,2,0,0} give
        // {2,0,0,2,10,20}, which doubles a point and then moves it by (10,20). m needs at least
        // six entries.
        double[] c = ctm;
        ctm = new double[]{
            m[0] * c[0] + m[1] * c[2], m[0] * c[1] + m[1] * c[3],
            m[2] * c[0] + m[3] * c[2], m[2] * c[1] + m[3] * c[3],
            m[4] * c[0] + m[5] * c[2] + c[4], m[4] * c[1] + m[5] * c[3] + c[5]};
    }

    /** The fill colour's components: one for gray, three for RGB, four for CMYK. */
    public double[] getFillColor() {
        return fillColor.clone();
    }

    public void setFillColor(double[] fillColor) {
        this.fillColor = fillColor.clone();
    }

    public double[] getStrokeColor() {
        return strokeColor.clone();
    }

    public void setStrokeColor(double[] strokeColor) {
        this.strokeColor = strokeColor.clone();
    }

    public String getFontName() {
        return fontName;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setFont(String fontName, double fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public double getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(double charSpacing) {
        this.charSpacing = charSpacing;
    }

    public double getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(double wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    public double getHorizontalScaling() {
        return horizontalScaling;
    }

    public void setHorizontalScaling(double horizontalScaling) {
        this.horizontalScaling = horizontalScaling;
    }

    public double getLeading() {
        return leading;
    }

    public void setLeading(double leading) {
        this.leading = leading;
    }

    public double getRise() {
        return rise;
    }

    public void setRise(double rise) {
        this.rise = rise;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
