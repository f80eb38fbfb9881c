package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Maps the logical member names used by the readers to the names the members carry in a class.
 */
@AtalaInternal
public class ReflectionHelper {

    /**
     * Gets the name of the public field of a class that a logical name stands for:
     * the field of that exact name, else the one whose name differs only in case.
     * @param type The class holding the field
     * @param name The logical field name
     * @return The field's name in the class, or <code>name</code> when the class has none
     */
    public static String getFieldName(Class<?> type, String name) {
        for (Field field : type.getFields()) {
            if (field.getName().equals(name)) return name;
        }
        for (Field field : type.getFields()) {
            if (field.getName().equalsIgnoreCase(name)) return field.getName();
        }
        return name;
    }

    /**
     * Gets the name of the public method of a class that a logical name stands for, taking the given parameter
     * types: the method of that exact name, else the one whose name differs only in case.
     * @param name The logical method name
     * @param type The class holding the method
     * @param parameterTypes The method's parameter types
     * @return The method's name in the class, or <code>name</code> when the class has none
     */
    public static String resolveMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && Arrays.equals(method.getParameterTypes(), parameterTypes)) return name;
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equalsIgnoreCase(name) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                return method.getName();
            }
        }
        return name;
    }
}
