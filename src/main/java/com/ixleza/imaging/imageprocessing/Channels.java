package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of a pixel in the order of its bytes (B, G, R, A for BGRA; gray, alpha for gray with alpha).
 */
public enum Channels {
    CHANNEL_1, CHANNEL_2, CHANNEL_3, CHANNEL_4;

    public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
