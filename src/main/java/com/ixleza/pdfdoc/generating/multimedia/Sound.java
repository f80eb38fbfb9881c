package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MLPdfSoundStream;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

/**
 * {@link Sound Sound} represents an Embedded sound that will be played by a viewer.
 * 
 * Defaults to possible values of:
 * <br>Sampling Rate: 22.05kHz
 * <br>Channels 1
 * <br>Bits per Sample 8
 * <br>Encoding Format RAW
 * <br>Data Stream null
 */
public class Sound implements Serializable, Validatable {

    private static final long serialVersionUID = 1L;
    /** (positive number R)
     * Sound's sampling rate, in samples per second.
     * Default is 22.05 kHz.
     */
    private double samplingRate;

    /** (positive integer C)
     * Number of sound channels.
     * Default is 1.
     */
    private int channels;

    /** (positive integer B)
     * Number of bits per sample value per channel.
     * Default is 8.
     */
    private int bitsPerSample;

    /** (encoding format E)
     * Specifies the encoding format of the sound data.
     * Default is Raw.
     */
    private SoundEncodingFormat encodingFormat;

    /** (stream of sound samples stream)
     * The stream of sound samples.  This must be set before adding a sound to any page or document.
     */
    private ImageInputStream dataStream;

    /**
     * Default constructor, sets mandatory and optional values to defaults.
     */
    public Sound()
    {
        setSamplingRate(22050.0);
        setChannels(1);
        setBitsPerSample(8);
        setEncodingFormat(SoundEncodingFormat.RAW);
        setDataStream(null);
    }

    /**
     * (positive number R)
     * Sound's sampling rate, in samples per second.
     * Default is 22.05 kHz.
     *
     * {@link Sound#samplingRate samplingRate}
     */
    public final double getSamplingRate() {
        return samplingRate;
    }

    /**
     * (positive number R)
     * Sound's sampling rate, in samples per second.
     * Default is 22.05 kHz.
     *
     * @param samplingRate the samplingRate to set
     *
     * {@link Sound#samplingRate samplingRate}
     */
    public final void setSamplingRate(double samplingRate) {
        this.samplingRate = samplingRate;
    }

    /**
     * (positive integer C)
     * Number of sound channels.
     * Default is 1.
     *
     * {@link Sound#channels channels}
     */
    public final int getChannels() {
        return channels;
    }

    /**
     * (positive integer C)
     * Number of sound channels.
     * Default is 1.
     *
     * @param channels the channels to set
     *
     * {@link Sound#channels channels}
     */
    public final void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * (positive integer B)
     * Number of bits per sample value per channel.
     * Default is 8.
     *
     * {@link Sound#bitsPerSample bitsPerSample}
     */
    public final int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * (positive integer B)
     * Number of bits per sample value per channel.
     * Default is 8.
     *
     * @param bitsPerSample the bitsPerSample to set
     *
     * {@link Sound#bitsPerSample bitsPerSample}
     */
    public final void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * (encoding format E)
     * Specifies the encoding format of the sound data.
     * Default is Raw.
     *
     * {@link Sound#encodingFormat encodingFormat}
     */
    public final SoundEncodingFormat getEncodingFormat() {
        return encodingFormat;
    }

    /**
     * (encoding format E)
     * Specifies the encoding format of the sound data.
     * Default is Raw.
     *
     * @param encodingFormat the encodingFormat to set
     *
     * {@link Sound#encodingFormat encodingFormat}
     */
    public final void setEncodingFormat(SoundEncodingFormat encodingFormat) {
        this.encodingFormat = encodingFormat;
    }

    /**
     * The stream of sound samples.  This must be set before adding a sound to any page or document.
     *
     * @return the dataStream
     *
     * {@link Sound#dataStream dataStream}
     */
    public final ImageInputStream getDataStream() {
        return dataStream;
    }

    /**
     * The stream of sound samples.  This must be set before adding a sound to any page or document.
     *
     * @param dataStream the dataStream to set
     *
     * {@link Sound#dataStream dataStream}
     */
    public final void setDataStream(ImageInputStream dataStream) {
        this.dataStream = dataStream;
    }

    /**
     * Convert from an MLPdfSoundStream to a Sound
     *
     * @param mlSound the incoming sound data.
     * @return a converted AtalaPdf sound object.
     */
    @AtalaInternal
    public static Sound fromMLPdfSoundStream(MLPdfSoundStream mlSound) {
        Sound sound = new Sound();
        sound.setSamplingRate(mlSound.getR());
        sound.setChannels(mlSound.getC());
        sound.setBitsPerSample(mlSound.getB());
        sound.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(mlSound.getE()));
        sound.setDataStream(mlSound.buildDecodableStream().toImageInputStream());
        return sound;
    }

    /**
     * Convert to an MLPdfSoundStream
     *
     * @return an equivalent MLPdfSoundStream.
     */
    @AtalaInternal
    public MLPdfSoundStream toMLPdfSoundStream() {
        MLPdfSoundStream mlSound = new MLPdfSoundStream();
        toMLPdfSoundStream(this, mlSound);
        return mlSound;
    }

    /**
     * Static worker method to map a Sound pdfSound into an MLPdfSoundStream mlSound.  It can be used by Sound subclasses
     * to populate their own MLPdfSoundStream subclasses.
     *
     * @param pdfSound      Source Sound
     * @param mlSound       MLPdfSoundStream to update
     */
    @AtalaInternal
    public static void toMLPdfSoundStream(Sound pdfSound, MLPdfSoundStream mlSound) {
        mlSound.setR(pdfSound.getSamplingRate());
        mlSound.setC(pdfSound.getChannels());
        mlSound.setB(pdfSound.getBitsPerSample());
        mlSound.setE(pdfSound.getEncodingFormat().toMLSoundEncodingFormat());
        mlSound.setStream(pdfSound.getDataStream());
    }

    // **************************************************************************
    // ==== Validation ========================================================
    
    /**
     * {@inheritDoc}
     */
    public RepairContext makeRepairContext(Object context) {
        return new RepairContext();
    }

    /**
     * {@inheritDoc}
     */
    public void validate(ProblemList problems, RepairContext repairContext) {
        // Sampling rate, channels and bits per sample must be positive.
        if (getSamplingRate() <= 0.0) {
            problems.add(new SoundProblem(this, strings[5], strings[6], PdfRepairConsequences.serious(strings[3]), repairContext, new SamplingRateRepair(this)));
        }
        if (getChannels() <= 0) {
            problems.add(new SoundProblem(this, strings[11], strings[2], PdfRepairConsequences.serious(strings[10]), repairContext, new ChannelsRepair(this)));
        }
        if (getBitsPerSample() <= 0) {
            problems.add(new SoundProblem(this, strings[4], strings[8], PdfRepairConsequences.serious(strings[1]), repairContext, new BitsPerSampleRepair(this)));
        }
        if (getDataStream() == null || !isNonEmpty(getDataStream())) {
            problems.add(new SoundProblem(this, strings[7], strings[9], PdfRepairConsequences.serious(strings[0]), repairContext, new DataStreamRepair(this)));
        }
    }

    private static boolean isNonEmpty(ImageInputStream dataStream) {
        try {
            return dataStream.length() > 0L;
        } catch (IOException e) {
            return false;
        }
    }

    // ==== Interface methods & Factory =======================================
    
    /**
     * Convenience method to convert a {@link WavReader} to a {@link Sound}
     * @param wav the {@link WavReader} that contains the well-formed WAV data
     * @return a new {@link Sound} object with all of the WAV data converted, or null if the format is not supported
     */
    public static Sound fromWavReader(WavReader wav) {
        if (wav.getCompression() == WavCompression.PCM
             || wav.getCompression() == WavCompression.MULAW
             || wav.getCompression() == WavCompression.ALAW)
        {
            if ((wav.getChannels() == 1 || wav.getChannels() == 2)
                && (wav.getBitsPerSample() == 8 || wav.getBitsPerSample() == 16)
                && (wav.getSamplingRate() == 8000
                    || wav.getSamplingRate() == 11025
                    || wav.getSamplingRate() == 22050))
            {
                ImageInputStream dataStream = wav.getDataStream();
                if (dataStream == null) {
                    return null;
                }
                Sound ret = new Sound();
                ret.setDataStream(dataStream);
                ret.setBitsPerSample(wav.getBitsPerSample());
                ret.setChannels(wav.getChannels());
                ret.setEncodingFormat(toEncodingFormat(wav.getCompression()));
                ret.setSamplingRate(wav.getSamplingRate());
                if (wav.getCompression() == WavCompression.PCM && wav.getBitsPerSample() == 16) {
                    // 16-bit WAV samples are signed, least significant byte first; PDF wants the most significant first.
                    ret.setEncodingFormat(SoundEncodingFormat.SIGNED);
                    ret.setDataStream(swapBytePairs(dataStream));
                    if (ret.getDataStream() == null) {
                        return null;
                    }
                }
                return ret;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static ImageInputStream swapBytePairs(ImageInputStream in) {
        try {
            byte[] data = new byte[(int) in.length()];
            in.seek(0);
            in.readFully(data);
            for (int i = 0; i + 1 < data.length; i += 2) {
                byte b = data[i];
                data[i] = data[i + 1];
                data[i + 1] = b;
            }
            return new ByteArrayImageInputStream(data);
        } catch (IOException e) {
            return null;
        }
    }

    private static SoundEncodingFormat toEncodingFormat(WavCompression compression) {
        switch(compression) {
            case PCM:
                return SoundEncodingFormat.RAW;
            case MULAW:
                return SoundEncodingFormat.MULAW;
            case ALAW:
                return SoundEncodingFormat.ALAW;
            default:
                throw new IllegalArgumentException(strings[12]);
        }
    }

    private static final String[] strings;

    // Decodes the string table used for validation and error messages.
    static {
        String[] table = new String[13];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        nextString:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int pos = 0;
            int end = chars.length;
            boolean decodeNext = end == 1;
            while (true) {
                if (decodeNext) {
                    int at = pos;
                    while (true) {
                        char r = chars[at];
                        int p;
                        switch (pos % 5) {
                            case 0: p = 0x54; break;
                            case 1: p = 0x74; break;
                            case 2: p = 0x76; break;
                            case 3: p = 0x79; break;
                            default: p = 0x14; break;
                        }
                        chars[at] = (char) (r ^ p);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        at = end;
                    }
                    decodeNext = false;
                    continue;
                }
                if (end <= pos) {
                    String text = new String(chars).intern();
                    switch (current) {
                        case 0: target[index] = text; target = table; index = 2; encoded = ""; step = 1; continue nextString;
                        case 1: target[index] = text; target = table; index = 3; encoded = ""; step = 2; continue nextString;
                        case 2: target[index] = text; target = table; index = 4; encoded = ""; step = 3; continue nextString;
                        case 3: target[index] = text; target = table; index = 5; encoded = ""; step = 4; continue nextString;
                        case 4: target[index] = text; target = table; index = 6; encoded = ""; step = 5; continue nextString;
                        case 5: target[index] = text; target = table; index = 7; encoded = ""; step = 6; continue nextString;
                        case 6: target[index] = text; target = table; index = 8; encoded = ""; step = 7; continue nextString;
                        case 7: target[index] = text; target = table; index = 9; encoded = ""; step = 8; continue nextString;
                        case 8: target[index] = text; target = table; index = 10; encoded = ""; step = 9; continue nextString;
                        case 9: target[index] = text; target = table; index = 11; encoded = ""; step = 10; continue nextString;
                        case 10: target[index] = text; target = table; index = 12; encoded = ""; step = 11; continue nextString;
                        case 11: target[index] = text; strings = table; break nextString;
                        default: target[index] = text; target = table; index = 1; encoded = ""; step = 0; continue nextString;
                    }
                }
                decodeNext = true;
            }
        }
    }

}
