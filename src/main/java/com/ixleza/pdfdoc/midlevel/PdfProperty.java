package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter as a dictionary entry named after it. Flags: 1 written as an indirect reference (each element, for a
 * collection), 2 written by writeCustomProperty, 4 optional (left out when it holds its default), 8 written as a name,
 * 512 written as an integer (enum ordinal or flag bits). version: the PDF version the entry needs.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty {
    int flags() default 0;

    double version() default 0;

    Class<?> elementClass() default Object.class;
}
