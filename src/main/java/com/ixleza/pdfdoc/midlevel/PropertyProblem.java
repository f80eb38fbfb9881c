package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem with a property of a PDF object.
 */
public class PropertyProblem<S, C> extends Problem<S, C> {

    public PropertyProblem(S source, String name, String description, Object consequences, C context,
            ReparationMechanism<S, C> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
