/*
 * Unit that a Dpi resolution is measured in: per inch or per centimetre.
 */
package com.ixleza.imaging;

public enum ResolutionUnit {
    DOTS_PER_INCH,
    DOTS_PER_CENTIMETER
}
