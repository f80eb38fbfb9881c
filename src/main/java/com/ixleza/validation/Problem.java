package com.ixleza.validation;

/**
 * A problem of a source object that a reparation mechanism can repair in a context.
 * @param <S> The type of the object with the problem
 * @param <C> The type of the repair context
 */
public class Problem<S, C> extends BaseProblem {
    private final S source;
    private final C context;
    private final ReparationMechanism<S, C> mechanism;

    public Problem(S source, String name, String description, Object consequences, C context,
            ReparationMechanism<S, C> mechanism) {
        super(name, description, consequences);
        this.source = source;
        this.context = context;
        this.mechanism = mechanism;
    }

    public S getSource() {
        return source;
    }

    /**
     * Repairs the problem with its mechanism, if it has one.
     * @return <code>true</code> if a mechanism ran
     */
    public boolean repair() {
        if (mechanism == null) return false;
        mechanism.task(this, context);
        return true;
    }
}
