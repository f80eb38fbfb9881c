package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem with the elements of a PDF array.
 */
public class ArrayProblem<S, C> extends Problem<S, C> {

    public ArrayProblem(S source, String name, String description, Object consequences, C context,
            ReparationMechanism<S, C> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
