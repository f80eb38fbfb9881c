package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Decides on a problem ahead of the repair options; {@link ProblemAction#DEFAULT} leaves it to them.
 */
public interface ProblemSelector {
    ProblemAction select(Object entry, BaseProblem problem);
}
