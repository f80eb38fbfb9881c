package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A free text annotation: text shown directly on the page.
 */
@AtalaInternal
public class MLFreeTextAnnotation extends MarkupAnnotation {
    private Quadding q = Quadding.LEFT_JUSTIFIED;
    private String da;
    private String ds;
    private BorderEffect be;
    private double[] rd;

    public MLFreeTextAnnotation() {
        setAnnotSubType(AnnotationSubType.FREE_TEXT);
    }

    /** The justification of the text. */
    @PdfProperty(flags = 4, version = 1.4)
    public final Quadding getQ() {
        return q;
    }

    public final void setQ(Quadding value) {
        q = value;
    }

    public static Quadding defaultQ() {
        return Quadding.LEFT_JUSTIFIED;
    }

    /** The default appearance string of the text. */
    @PdfProperty
    public final String getDA() {
        return da;
    }

    public final void setDA(String value) {
        da = value;
    }

    /** The default style string of rich text. */
    @PdfProperty(flags = 4, version = 1.5)
    public final String getDS() {
        return ds;
    }

    public final void setDS(String value) {
        ds = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final BorderEffect getBE() {
        return be;
    }

    public final void setBE(BorderEffect value) {
        be = value;
    }

    /** The differences between the rectangle and the box the text is in: left, top, right, bottom. */
    @PdfProperty(flags = 4, version = 1.5)
    public final double[] getRD() {
        return rd;
    }

    public final void setRD(double[] value) {
        rd = value;
    }
}
