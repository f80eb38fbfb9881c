/*
 * Checks that Sound takes its format and samples from an AtalaWavReader, converts them to and from
 * a mid-level sound stream, and reports and repairs invalid values. Input files come from
 * AtalaWavReaderTest.wav in the temporary directory, and AtalaWavReaderTest.read collects the
 * sample bytes for comparison.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.midlevel.MLPdfSoundStream;
import com.ixleza.pdfdoc.midlevel.MLSoundEncodingFormat;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import java.nio.file.Path;
import javax.imageio.stream.FileImageInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundTest {

    @TempDir
    Path dir;

    @Test
    void comesFromAWavFileAndGoesToAMidLevelSoundStreamAndBack() throws Exception {
        byte[] samples = {(byte) 0x80, 0x11, 0x22, (byte) 0xEE, 0x7F, 0x00};
        try (FileImageInputStream in = new FileImageInputStream(AtalaWavReaderTest.wav(dir, 11025, 8, 2, samples))) {
            Sound sound = Sound.fromWavReader(new AtalaWavReader(in));
            assertEquals(11025.0, sound.getSamplingRate());
            assertEquals(2, sound.getChannels());
            assertEquals(8, sound.getBitsPerSample());
            // Unsigned 8-bit WAV samples map to the RAW encoding.
            assertEquals(SoundEncodingFormat.RAW, sound.getEncodingFormat());
            ProblemList problems = new ProblemList();
            sound.validate(problems, sound.makeRepairContext(null));
            assertTrue(problems.isEmpty());

            // R, C and E on the mid-level stream carry the rate, the channel count and the
            // encoding.
            MLPdfSoundStream ml = sound.toMLPdfSoundStream();
            assertEquals(11025.0, ml.getR());
            assertEquals(2, ml.getC());
            assertEquals(MLSoundEncodingFormat.RAW, ml.getE());

            Sound back = Sound.fromMLPdfSoundStream(ml);
            assertEquals(sound.getSamplingRate(), back.getSamplingRate());
            assertEquals(sound.getChannels(), back.getChannels());
            assertEquals(sound.getBitsPerSample(), back.getBitsPerSample());
            assertEquals(sound.getEncodingFormat(), back.getEncodingFormat());
            // 8-bit data needs no reordering, so the samples survive the round trip byte for byte.
            assertArrayEquals(samples, AtalaWavReaderTest.read(back.getDataStream()));
        }
    }

    @Test
    void turnsSixteenBitSamplesSignedAndMostSignificantByteFirst() throws Exception {
        // Four little-endian 16-bit samples: 0x0001, 0x7FFF, 0x8000 and 0xFFFE.
        byte[] samples = {1, 0, (byte) 0xFF, 0x7F, 0x00, (byte) 0x80, (byte) 0xFE, (byte) 0xFF};
        try (FileImageInputStream in = new FileImageInputStream(AtalaWavReaderTest.wav(dir, 8000, 16, 2, samples))) {
            Sound sound = Sound.fromWavReader(new AtalaWavReader(in));
            assertEquals(SoundEncodingFormat.SIGNED, sound.getEncodingFormat());
            assertEquals(16, sound.getBitsPerSample());
            // Each byte pair is swapped so the high byte comes first. The values are unchanged,
            // because 16-bit WAV data is already signed.
            assertArrayEquals(new byte[]{0, 1, 0x7F, (byte) 0xFF, (byte) 0x80, 0x00, (byte) 0xFF, (byte) 0xFE},
                    AtalaWavReaderTest.read(sound.getDataStream()));
        }
    }

    @Test
    void takesOnlyPcmAtTheRatesItKnows() throws Exception {
        // A 44100 rate gives null rather than a Sound, even though the data is PCM.
        try (FileImageInputStream in = new FileImageInputStream(AtalaWavReaderTest.wav(dir, 44100, 16, 1, new byte[4]))) {
            assertNull(Sound.fromWavReader(new AtalaWavReader(in)));
        }
    }

    @Test
    void reportsAndRepairsABadRateChannelsBitsAndMissingData() {
        Sound sound = new Sound();
        // Zero rate, negative channels and zero bits, plus the absence of any data, give four
        // problems.
        sound.setSamplingRate(0);
        sound.setChannels(-2);
        sound.setBitsPerSample(0);
        RepairContext context = sound.makeRepairContext(null);
        ProblemList problems = new ProblemList();
        sound.validate(problems, context);
        assertEquals(4, problems.size());
        for (BaseProblem problem : problems) {
            // Each problem here is a SoundProblem, and each repair reports success.
            assertTrue(((SoundProblem) problem).repair());
        }
        // The repairs fall back to 22050 Hz, one channel and 8 bits.
        assertEquals(22050.0, sound.getSamplingRate());
        assertEquals(1, sound.getChannels());
        assertEquals(8, sound.getBitsPerSample());
        ProblemList after = new ProblemList();
        // The same context is reused, and finding nothing on a second validation shows that the
        // missing data was filled in too.
        sound.validate(after, context);
        assertTrue(after.isEmpty());
    }
}
