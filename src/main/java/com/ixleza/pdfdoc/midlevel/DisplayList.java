package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * What a content stream did, in order, as changes to a graphics state stack; a ripper plays it back.
 */
@AtalaInternal
public class DisplayList {
    private final ArrayList<Consumer<GraphicsStateStack>> items = new ArrayList<>();

    public void add(Consumer<GraphicsStateStack> item) {
        items.add(item);
    }

    public void rip(DisplayListRipper ripper) {
        for (Consumer<GraphicsStateStack> item : items) {
            item.accept(ripper.getGS());
        }
    }
}
