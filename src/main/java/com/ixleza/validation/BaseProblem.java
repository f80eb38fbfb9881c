/*
 * Holds a problem's name, description and consequences, all fixed at construction; toString joins
 * the name and description with a colon.
 */
package com.ixleza.validation;

/**
 * A problem found by validation: its name, a description and its consequences.
 */
public class BaseProblem {
    private final String name;
    private final String description;
    private final Object consequences;

    public BaseProblem(String name, String description, Object consequences) {
        this.name = name;
        this.description = description;
        this.consequences = consequences;
    }

    public String getName() {
        return name;
    }

    /**
     * Consequences are an untyped Object, so callers must cast them.
     */
    public Object getConsequences() {
        return consequences;
    }

    @Override
    public String toString() {
        return name + ": " + description;
    }
}
