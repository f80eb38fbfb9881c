package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A literal string, "(...)", built from the body between its parentheses.
 */
@AtalaInternal
public class PdfLiteralString extends PdfString {
    public PdfLiteralString(String value) {
        super(value);
    }
}
