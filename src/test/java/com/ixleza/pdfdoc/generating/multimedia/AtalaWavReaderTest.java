/*
 * Checks AtalaWavReader against WAV files that the JDK's AudioSystem writes. It covers the format
 * fields, the sample bytes returned by getDataStream, stepping over an extra chunk with a pad
 * byte, input of unknown length, trailing bytes, and a header that is not RIFF WAVE. The static
 * helpers wav and read are also used by SoundTest.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtalaWavReaderTest {

    /**
     * JUnit gives each test its own new temporary directory.
     */
    @TempDir
    Path dir;

    /** A WAV file written by the JDK with the given samples. */
    static File wav(Path dir, float rate, int bits, int channels, byte[] samples) throws Exception {
        // 16-bit samples are made signed and 8-bit ones unsigned, as WAV stores them, and false
        // selects little-endian byte order.
        AudioFormat format = new AudioFormat(rate, bits, channels, bits == 16, false);
        // The name holds bits and channels, so the two files written in one test get different
        // names.
        File file = dir.resolve(bits + "-" + channels + ".wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format,
                samples.length / format.getFrameSize()), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    static byte[] read(ImageInputStream in) throws Exception {
        // Reads the whole stream into one array sized by its length, so the length has to be
        // known.
        byte[] data = new byte[(int) in.length()];
        in.readFully(data);
        return data;
    }

    @Test
    void readsTheFormatAndSamplesOfEightAndSixteenBitFiles() throws Exception {
        byte[] mono8 = {(byte) 0x80, 0x10, (byte) 0xF0, 0x7F, 0x00};
        try (FileImageInputStream in = new FileImageInputStream(wav(dir, 8000, 8, 1, mono8))) {
            AtalaWavReader wav = new AtalaWavReader(in);
            assertEquals(WavCompression.PCM, wav.getCompression());
            assertEquals(1, wav.getChannels());
            assertEquals(8000, wav.getSamplingRate());
            assertEquals(8, wav.getBitsPerSample());
            // Bytes per second is rate times block alignment: 8000 × 1 = 8000.
            assertEquals(8000, wav.getBytesPerSecond());
            assertEquals(1, wav.getBlockAlignment());
            assertArrayEquals(mono8, read(wav.getDataStream()));
        }
        byte[] stereo16 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        try (FileImageInputStream in = new FileImageInputStream(wav(dir, 22050, 16, 2, stereo16))) {
            AtalaWavReader wav = new AtalaWavReader(in);
            assertEquals(WavCompression.PCM, wav.getCompression());
            assertEquals(2, wav.getChannels());
            assertEquals(22050, wav.getSamplingRate());
            assertEquals(16, wav.getBitsPerSample());
            // Block alignment is channels times bytes per sample: 2 × 2 = 4.
            assertEquals(4, wav.getBlockAlignment());
            assertArrayEquals(stereo16, read(wav.getDataStream()));
        }
    }

    @Test
    void stepsOverAnOddSizedChunkAndItsPadByte() throws Exception {
        byte[] samples = {10, 20, 30, 40};
        byte[] plain = java.nio.file.Files.readAllBytes(wav(dir, 8000, 8, 1, samples).toPath());
        // The RIFF header takes 12 bytes, the fmt chunk header 8 and its PCM body 16, so 36 is
        // where the next chunk starts.
        int fmtEnd = 12 + 8 + 16;
        // A LIST chunk that declares a 3-byte body. RIFF pads chunks to an even length, so a zero
        // pad byte follows "abc".
        byte[] odd = {'L', 'I', 'S', 'T', 3, 0, 0, 0, 'a', 'b', 'c', 0};
        byte[] withList = new byte[plain.length + odd.length];
        System.arraycopy(plain, 0, withList, 0, fmtEnd);
        System.arraycopy(odd, 0, withList, fmtEnd, odd.length);
        // The LIST chunk is spliced in between fmt and data, which shifts the data chunk 12 bytes
        // later.
        System.arraycopy(plain, fmtEnd, withList, fmtEnd + odd.length, plain.length - fmtEnd);
        // The RIFF size counts everything after its first 8 bytes, and only the two low bytes are
        // rewritten, which is enough for a file this small.
        int riffSize = withList.length - 8;
        withList[4] = (byte) riffSize;
        withList[5] = (byte) (riffSize >> 8);
        File file = dir.resolve("list.wav").toFile();
        java.nio.file.Files.write(file.toPath(), withList);
        try (FileImageInputStream in = new FileImageInputStream(file)) {
            // A reader that skipped only the 3 declared bytes would land one byte short of the
            // data chunk, so getting the samples back shows the pad byte was stepped over.
            assertArrayEquals(samples, read(new AtalaWavReader(in).getDataStream()));
        }
    }

    @Test
    void readsAStreamOfUnknownLengthAndAFileWithTrailingBytes() throws Exception {
        byte[] samples = {10, 20, 30, 40};
        byte[] plain = java.nio.file.Files.readAllBytes(wav(dir, 8000, 8, 1, samples).toPath());
        // A memory-cached stream over a byte array reports length -1, so the reader must work
        // without the stream length.
        try (ImageInputStream in = new javax.imageio.stream.MemoryCacheImageInputStream(new ByteArrayInputStream(plain))) {
            assertEquals(-1, in.length());
            assertEquals(WavCompression.PCM, new AtalaWavReader(in).getCompression());
        }
        File file = dir.resolve("tail.wav").toFile();
        // Three zero bytes after the data chunk must not come back as samples.
        java.nio.file.Files.write(file.toPath(), java.util.Arrays.copyOf(plain, plain.length + 3));
        try (FileImageInputStream in = new FileImageInputStream(file)) {
            assertArrayEquals(samples, read(new AtalaWavReader(in).getDataStream()));
        }
    }

    @Test
    void leavesTheCompressionUnknownForAFileThatIsNotRiffWave() throws Exception {
        File file = dir.resolve("not.wav").toFile();
        // The RIFX magic differs from RIFF, and the reader reports UNKNOWN compression instead of
        // throwing.
        java.nio.file.Files.write(file.toPath(), "RIFX\4\0\0\0WAVE".getBytes("US-ASCII"));
        try (FileImageInputStream in = new FileImageInputStream(file)) {
            assertEquals(WavCompression.UNKNOWN, new AtalaWavReader(in).getCompression());
        }
    }
}
