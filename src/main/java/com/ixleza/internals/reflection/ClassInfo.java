package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * The declared class of a property being read.
 */
@AtalaInternal
public class ClassInfo {
    private final Class<?> type;

    public ClassInfo(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
