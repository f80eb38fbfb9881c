package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform methods of a signature reference, written as their names.
 */
@AtalaInternal
public enum TransformMethod {
    DOC_MDP("DocMDP"), UR("UR3"), FIELD_MDP("FieldMDP");

    private final String pdfName;

    TransformMethod(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
