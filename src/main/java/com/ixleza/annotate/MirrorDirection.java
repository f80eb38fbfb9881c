package com.ixleza.annotate;

/**
 * The axis an annotation is mirrored across.
 */
public enum MirrorDirection {
    HORIZONTAL,
    VERTICAL
}
