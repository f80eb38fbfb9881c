package com.ixleza.validation;

/**
 * An object that can check itself and report what it finds wrong as problems.
 */
public interface Validatable {

    /**
     * Creates the context the problems of this object are judged and repaired in.
     * @param resource The resource (document) the object belongs to
     */
    RepairContext makeRepairContext(Object resource);

    /**
     * Adds the problems of this object to a list.
     */
    void validate(ProblemList problems, RepairContext context);
}
