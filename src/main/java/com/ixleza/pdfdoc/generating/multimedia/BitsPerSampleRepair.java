/*
 * Sound.validate attaches this repair when bits per sample is zero or less. task ignores the
 * problem and context and sets the sound given at construction to 8 bits.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets the bits per sample back to their default of 8.
 */
public class BitsPerSampleRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public BitsPerSampleRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        sound.setBitsPerSample(8);
    }
}
