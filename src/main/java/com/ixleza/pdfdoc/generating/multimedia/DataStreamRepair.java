package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without samples one sample frame of silence.
 */
public class DataStreamRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public DataStreamRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        int bytesPerSample = Math.max(1, (sound.getBitsPerSample() + 7) / 8);
        byte[] frame = new byte[Math.max(1, sound.getChannels()) * bytesPerSample];
        if (sound.getEncodingFormat() == SoundEncodingFormat.RAW) {
            // Raw samples are unsigned: silence is the middle of the range.
            for (int i = 0; i < frame.length; i += bytesPerSample) {
                frame[i] = (byte) 0x80;
            }
        }
        sound.setDataStream(new ByteArrayImageInputStream(frame));
    }
}
