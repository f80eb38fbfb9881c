/*
 * Describes a bean property by a public no-argument getter named "get" plus the name, with an
 * optional public setter "set" plus the name. fromName looks up one property, and annotated
 * collects every annotated getter of a type. Each instance fixes its getter and setter when it is
 * built. getValue and setValue call them by reflection through invoke. invoke rethrows runtime
 * exceptions from the accessors unchanged and wraps everything else.
 */
package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A bean property of a class: its public getXxx and, if present, setXxx.
 */
@AtalaInternal
public class PropertyBinding {
    private final String name;
    private final Method getter;
    private final Method setter;

    private PropertyBinding(String name, Method getter) {
        this.name = name;
        this.getter = getter;
        Method s = null;
        try {
            // The setter is found only if its single parameter type is exactly the getter's return
            // type. For example, getWidth() returning int needs setWidth(int), and a
            // setWidth(Integer) is not found, so the property counts as read-only.
            s = getter.getDeclaringClass().getMethod("set" + name, getter.getReturnType());
        }
        catch (NoSuchMethodException e) {
            // read-only property
        }
        this.setter = s;
    }

    /**
     * The property called name on type, or null if the class has no public getter for it.
     */
    public static PropertyBinding fromName(Class<?> type, String name) {
        // The name is case-sensitive and joined as is. For example, "Width" looks up getWidth, and
        // an empty name would look up a method called just "get".
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            Method getter = type.getMethod("get" + name);
            // Static getters are refused because getValue invokes the getter on a target instance.
            return Modifier.isStatic(getter.getModifiers()) ? null : new PropertyBinding(name, getter);
        }
        catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The properties of type whose getters carry the given annotation, sorted by name.
     */
    public static List<PropertyBinding> annotated(Class<?> type, Class<? extends Annotation> annotation) {
        List<PropertyBinding> result = new ArrayList<>();
        for (Method m : type.getMethods()) {
            // Only non-static, parameterless methods whose names start with "get" count. The
            // property name is the rest of the method name.
            if (m.isAnnotationPresent(annotation) && m.getName().startsWith("get") && m.getParameterCount() == 0
                    && !Modifier.isStatic(m.getModifiers())) {
                result.add(new PropertyBinding(m.getName().substring(3), m));
            }
        }
        // getMethods returns methods in no particular order, so the result is sorted to give a
        // stable order.
        result.sort(Comparator.comparing(PropertyBinding::getName));
        return result;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return getter.getReturnType();
    }

    public <A extends Annotation> A getAnnotation(Class<A> annotation) {
        return getter.getAnnotation(annotation);
    }

    public boolean canWrite() {
        return setter != null;
    }

    public Object getValue(Object target) {
        return invoke(getter, target);
    }

    public void setValue(Object target, Object value) {
        // Writing a read-only property does nothing and raises no error; canWrite tells callers
        // beforehand.
        if (setter != null) {
            invoke(setter, target, value);
        }
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        }
        catch (InvocationTargetException e) {
            // An unchecked exception thrown inside the getter or setter reaches the caller as is.
            // A checked one is wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
        catch (IllegalAccessException | IllegalArgumentException e) {
            // IllegalArgumentException here means the target or value has the wrong type. The
            // method name is added to the message to show which accessor failed.
            throw new IllegalStateException(m.getName() + ": " + e.getMessage(), e);
        }
    }
}
