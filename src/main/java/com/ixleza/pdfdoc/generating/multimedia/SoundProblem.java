/*
 * Ties a validation problem to a Sound, handing the sound, name, description, repair consequences,
 * context and repair mechanism to Problem unchanged.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a {@link Sound}.
 */
public class SoundProblem extends Problem<Sound, RepairContext> {
    public SoundProblem(Sound sound, String name, String description, PdfRepairConsequences consequences,
            RepairContext context, ReparationMechanism<Sound, RepairContext> repair) {
        super(sound, name, description, consequences, context, repair);
    }
}
