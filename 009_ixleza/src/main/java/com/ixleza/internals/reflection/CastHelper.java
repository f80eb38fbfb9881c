package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * A checked cast that gives null instead of throwing.
 */
@AtalaInternal
public final class CastHelper {
    private CastHelper() {
    }

    public static Object as(Object value, Class<?> type) {
        return type.isInstance(value) ? value : null;
    }
}
