package com.ixleza.internals.reflection;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

/**
 * A bean property of a class, read and written through its getter and setter.
 */
public final class BeanProperty {
    private final PropertyDescriptor property;

    private BeanProperty(PropertyDescriptor property) {
        this.property = property;
    }

    /**
     * Gets the property of the given name, in any case, or null when the class has none.
     */
    public static BeanProperty fromName(Class<?> type, String name) {
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
                if (pd.getName().equalsIgnoreCase(name)) {
                    return new BeanProperty(pd);
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
        return null;
    }

    public Object getValue(Object target) {
        return invoke(property.getReadMethod(), target);
    }

    public void setValue(Object target, Object value) {
        invoke(property.getWriteMethod(), target, value);
    }

    private static Object invoke(java.lang.reflect.Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
