package org.jpedal.io;

/**
 * Makes the display an image decoder draws to.
 */
public interface DisplayFactory {
}
