package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What a compressor is asked to do with an image: compress it, take it as it is, compress a deep colour image, or
 * embed already encoded data unchanged.
 */
public enum ImageHandlingSkill {
    COMPRESS, NONE, COMPRESS_COLOR, PERFECT
}
