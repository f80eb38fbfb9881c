package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Decides whether to repair a problem ahead of the repair options; {@link RepairAction#DEFAULT} leaves it to them.
 */
public interface RepairSelector {
    RepairAction select(Object entry, BaseProblem problem);
}
