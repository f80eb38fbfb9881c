package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of annotations (/Subtype).
 */
@AtalaInternal
public enum AnnotationSubType {
    TEXT, SQUARE, CIRCLE, STAMP, SOUND, WIDGET, FREE_TEXT
}
