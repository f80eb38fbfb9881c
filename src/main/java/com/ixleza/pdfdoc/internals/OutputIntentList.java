package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * A list written as a PDF array (output intents; form fields of a form action).
 */
@AtalaInternal
public class OutputIntentList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
