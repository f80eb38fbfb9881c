package com.ixleza.ocr.fonts;

/**
 * Styles a font file can carry.
 */
public enum FontStyle {
    BOLD,
    ITALIC
}
