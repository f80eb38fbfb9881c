package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Plays a display list back onto a graphics state stack of its own.
 */
@AtalaInternal
public class DisplayListRipper {
    private final GraphicsStateStack gs = new GraphicsStateStack();

    public GraphicsStateStack getGS() {
        return gs;
    }
}
