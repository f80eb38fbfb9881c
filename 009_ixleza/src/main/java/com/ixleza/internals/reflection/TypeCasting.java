package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * A checked cast that gives null instead of throwing.
 */
@AtalaInternal
public final class TypeCasting {
    private TypeCasting() {
    }

    public static <T> T as(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
