package com.ixleza.imaging.codec.tiff;

/**
 * Byte order of a TIFF file: PC is little-endian ("II"), MAC is big-endian ("MM").
 */
public enum TiffByteOrder
{
    PC,
    MAC
}
