package org.jpedal.io;

/**
 * Stand-in for the product's PDF object reader (not rebuilt here): the engine's reader handed to the library.
 */
public class ObjectReader {
}
