package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds the Java name of a method named in another casing ("SetType" for setType).
 */
@AtalaInternal
public class ReflectionNameMapper {
    /**
     * The name of the public method of type that takes parameterTypes and whose name equals name but for case; name
     * itself if there is none.
     */
    public static String mapMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
        for (Method m : type.getMethods()) {
            if (m.getName().equalsIgnoreCase(name) && Arrays.equals(m.getParameterTypes(), parameterTypes)) {
                return m.getName();
            }
        }
        return name;
    }
}
