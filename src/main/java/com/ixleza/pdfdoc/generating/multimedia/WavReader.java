package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * The format and the sample data of a WAV file.
 */
public interface WavReader {
    WavCompression getCompression();

    int getChannels();

    int getSamplingRate();

    int getBytesPerSecond();

    int getBlockAlignment();

    short getBitsPerSample();

    byte[] getExtraFormatBytes();

    /**
     * @return the samples of the data chunk, or null if there are none
     */
    ImageInputStream getDataStream();
}
