package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How ScanlineReorderStream picks the bytes of a row: as they are, BGR to RGB (alpha dropped), 16-bit samples
 * byte-swapped, CMYK, BGRA or ARGB.
 */
enum ScanlineLayout {
    AS_IS, RGB, SWAP_16, CMYK, BGRA, ARGB
}
