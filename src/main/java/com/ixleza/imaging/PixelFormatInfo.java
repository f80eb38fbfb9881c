/*
 * Immutable record of a pixel format's bits per pixel, channel count, bits per channel and an
 * integer of flags.
 */
package com.ixleza.imaging;

class PixelFormatInfo {
    public final int BitsPerPixel;
    public final int ChannelsPerPixel;
    public final int BitsPerChannel;
    public final int Flags;

    public PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
        BitsPerPixel = bitsPerPixel;
        ChannelsPerPixel = channelsPerPixel;
        BitsPerChannel = bitsPerChannel;
        Flags = flags;
    }
}
