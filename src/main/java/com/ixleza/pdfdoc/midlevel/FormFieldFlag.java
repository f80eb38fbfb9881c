package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Flags of a form action (/Flags), in bit order.
 */
@AtalaInternal
public enum FormFieldFlag {
    INCLUDE_EXCLUDE, INCLUDE_NO_VALUE_FIELDS, EXPORT_FORMAT, GET_METHOD, SUBMIT_COORDINATES
}
