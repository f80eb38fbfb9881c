package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of form fields (/FT).
 */
@AtalaInternal
public enum FieldType {
    BTN, TX, CH, SIG
}
