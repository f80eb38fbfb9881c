package org.jpedal.objects;

/**
 * Stand-in (engine): the decoder state saved before a page decode; the callers only hold it.
 */
public class k {
}
