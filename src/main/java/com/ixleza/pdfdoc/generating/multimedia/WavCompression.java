package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The format tag of a WAV file's format chunk.
 */
public enum WavCompression {
    PCM, ADPCM, ALAW, MULAW, IMAADPCM, ITUG723, GSM610, ITUG721, MPEG, EXPERIMENTAL, UNKNOWN
}
