package com.ixleza.products;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks members that are meant for the products' own use only. */
@Retention(RetentionPolicy.RUNTIME)
public @interface AtalaInternal {
}
