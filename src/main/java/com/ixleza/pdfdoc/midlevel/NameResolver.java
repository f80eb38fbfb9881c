package com.ixleza.pdfdoc.midlevel;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns method and type names read from serialized data into names that resolve through reflection.
 */
public final class NameResolver {
    // .NET system types that imported XMP names, and the Java types that stand for them
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();

    static {
        TYPE_NAMES.put("System.String", "java.lang.String");
        TYPE_NAMES.put("System.Boolean", "java.lang.Boolean");
        TYPE_NAMES.put("System.Byte", "java.lang.Byte");
        TYPE_NAMES.put("System.Int16", "java.lang.Short");
        TYPE_NAMES.put("System.Int32", "java.lang.Integer");
        TYPE_NAMES.put("System.Int64", "java.lang.Long");
        TYPE_NAMES.put("System.Single", "java.lang.Float");
        TYPE_NAMES.put("System.Double", "java.lang.Double");
        TYPE_NAMES.put("System.DateTime", "java.util.Date");
        TYPE_NAMES.put("System.Collections.ArrayList", "java.util.ArrayList");
    }

    private NameResolver() {
    }

    /**
     * Returns the name of the public method of the type that takes the parameter types: the name itself when
     * such a method exists, else the one whose name differs only in case; the name as given when none matches.
     */
    public static String resolveMethodName(String name, Class<?> type, Class<?>[] paramTypes) {
        try {
            return type.getMethod(name, paramTypes).getName();
        } catch (NoSuchMethodException e) {
            for (Method method : type.getMethods()) {
                if (method.getName().equalsIgnoreCase(name)
                        && java.util.Arrays.equals(method.getParameterTypes(), paramTypes)) {
                    return method.getName();
                }
            }
            return name;
        }
    }

    /**
     * Returns the Java class name for a type name found in XMP data.
     */
    public static String resolveClassName(String name) {
        String mapped = TYPE_NAMES.get(name);
        return mapped != null ? mapped : name;
    }
}
