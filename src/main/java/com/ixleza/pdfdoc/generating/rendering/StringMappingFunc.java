package com.ixleza.pdfdoc.generating.rendering;

/**
 * Maps one string to another, e.g. a font name to the resource name it is known by.
 */
public interface StringMappingFunc {
	String map(String value);
}
