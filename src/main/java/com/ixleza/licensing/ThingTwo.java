/*
 * Empty public class; it declares no fields, constructors or methods.
 */
package com.ixleza.licensing;

public class ThingTwo
{
}
