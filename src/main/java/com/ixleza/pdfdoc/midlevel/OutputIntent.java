/*
 * Holds an output intent's subtype S, condition identifier and destination profile stream behind
 * getter and setter pairs. Each getter carries @PdfProperty with its own flags, and all three
 * fields start null.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An output intent dictionary: the condition a document is meant to be printed under and its profile.
 */
@AtalaInternal
public class OutputIntent extends DelayableObject {
    /**
     * The subtype is kept as a plain String, and no value is checked.
     */
    private String s;
    private String outputConditionIdentifier;
    private PdfStream destOutputProfile;

    @PdfProperty(flags = 8)
    public final String getS() {
        return s;
    }

    public final void setS(String value) {
        s = value;
    }

    @PdfProperty
    public final String getOutputConditionIdentifier() {
        return outputConditionIdentifier;
    }

    public final void setOutputConditionIdentifier(String value) {
        outputConditionIdentifier = value;
    }

    @PdfProperty(flags = 4)
    public final PdfStream getDestOutputProfile() {
        return destOutputProfile;
    }

    public final void setDestOutputProfile(PdfStream value) {
        destOutputProfile = value;
    }
}
