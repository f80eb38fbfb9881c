/*
 * Sound.validate attaches this repair when channels is zero or less. task ignores the problem and
 * context and sets the sound given at construction to one channel.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets the number of channels back to its default of 1.
 */
public class ChannelsRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public ChannelsRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        sound.setChannels(1);
    }
}
