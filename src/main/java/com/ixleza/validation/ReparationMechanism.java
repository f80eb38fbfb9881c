package com.ixleza.validation;

/**
 * The repair of one kind of problem.
 * @param <S> The type of the object with the problem
 * @param <C> The type of the repair context
 */
public abstract class ReparationMechanism<S, C> {

    public abstract void task(Problem<S, C> problem, C context);
}
