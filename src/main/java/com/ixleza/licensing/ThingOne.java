/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixleza.licensing;

public class ThingOne
{
}
