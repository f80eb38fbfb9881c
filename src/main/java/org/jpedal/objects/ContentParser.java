package org.jpedal.objects;

/**
 * The content-stream parser an image decoder works for.
 */
public interface ContentParser {
}
