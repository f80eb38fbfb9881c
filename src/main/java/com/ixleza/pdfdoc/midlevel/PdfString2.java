package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A literal string, "(...)", built from the body between its parentheses.
 */
@AtalaInternal
public class PdfString2 extends PdfString {
    public PdfString2(String value) {
        super(value);
    }
}
