package com.ixleza.internals.reflection;

/**
 * A cast that gives null instead of throwing when the object is not of the type.
 */
public final class TypeCast {
    private TypeCast() {
    }

    public static <T> T as(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
