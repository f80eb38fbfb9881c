package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayDeque;

/**
 * The graphics states saved (q) and restored (Q) while a content stream runs; the top one is current.
 */
@AtalaInternal
public class GraphicsStateStack {
    private final ArrayDeque<GraphicsState> states = new ArrayDeque<>();

    public GraphicsStateStack() {
        states.push(new GraphicsState());
    }

    public GraphicsState getCurrent() {
        return states.peek();
    }

    public void save() {
        states.push(new GraphicsState(states.peek()));
    }

    /** Restores the last saved state; the first one stays. */
    public void restore() {
        if (states.size() > 1) {
            states.pop();
        }
    }
}
