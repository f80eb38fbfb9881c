package com.ixleza.pdfdoc.midlevel;

/**
 * A device colour space, as a PDF colour space value.
 */
public enum ColorSpaceObject {
    DEVICE_GRAY,
    DEVICE_RGB,
    DEVICE_CMYK
}
