package com.ixleza.imaging.codec;

/**
 * Base of the compression settings an encoder takes.
 */
public abstract class CodecCompression {
}
