/*
 * A single-method contract, dispose, for objects that need an explicit end-of-use call.
 */
package com.ixleza.shared;

public interface Disposable {
    void dispose();
}
