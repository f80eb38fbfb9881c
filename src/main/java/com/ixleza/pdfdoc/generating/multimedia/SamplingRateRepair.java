/*
 * Sound.validate attaches this repair when the sampling rate is zero or less. task ignores the
 * problem and context and sets the sound given at construction to 22050.0 samples per second.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets the sampling rate back to its default of 22.05 kHz.
 */
public class SamplingRateRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public SamplingRateRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        sound.setSamplingRate(22050.0);
    }
}
