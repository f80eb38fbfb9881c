package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.ReparationMechanism;

/**
 * A property of a PDF object that is present but holds a value it may not have.
 */
public class PropertyValueProblem<S, C> extends PropertyProblem<S, C> {

    public PropertyValueProblem(S source, String name, String description, Object consequences, C context,
            ReparationMechanism<S, C> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
