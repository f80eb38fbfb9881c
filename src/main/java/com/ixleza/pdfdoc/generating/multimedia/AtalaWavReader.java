/*
 * Parses the RIFF/WAVE header of a stream at construction and exposes its format fields and a view
 * of its sample data. parseHeader checks the RIFF and WAVE tags and records chunkStart just after
 * them. It then uses seekChunk to find the format chunk and reads its fields through the
 * little-endian readInt and readShort helpers. getDataStream scans from chunkStart again for the
 * data chunk, because every method moves the position of the one shared stream.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.SubrangeImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader {

    private ImageInputStream stream = null;
    /**
     * True once parsing has begun; the catch in parseHeader clears it on an IOException, so
     * getDataStream parses again.
     */
    private boolean parsed = false;
    
    /**
     * Position of the first chunk after the WAVE tag; seekChunk always restarts its scan here.
     */
    long chunkStart;
    
    /**
     * Each tag constant is the four-character code as readInt assembles it, with the first file
     * byte in the lowest eight bits.
     */
    private final int riffId = 0x46464952;
    private final int waveId = 0x45564157;
    private final int fmtId =  0x20746D66;
    private final int dataId = 0x61746164;
    
    private WavCompression compression = WavCompression.UNKNOWN;
    private int channels;
    private int samplingRate;
    private int bytesPerSecond;
    private int blockAlignment;
    private short bitsPerSample;
    
    /**
     * Stays null unless the format chunk declares extra bytes matching its size.
     */
    byte[] extraFormatBytes;

    private static final String[] strings;
    static {
      // Fills the message table once at class load by XOR-ing each source value with a five-key
      // cycle, interning it, and storing it in the next slot as state steps from -1 to 6.
      String[] stringArray = new String[8];
      int state = -1;
      String value = "";
      for (;;) {
        char[] data = value.toCharArray();
        for (int i = 0, dataLength = data.length, keyIdx = 0, keyLength = dataLength > 1 ? dataLength : 0;
             i < dataLength || keyLength > i; ++i, ++keyIdx) {
          while (keyLength <= i) {
            i = 0;
            keyIdx = 0;
            keyLength = dataLength;
          }
          int key;
          switch (keyIdx % 5) {
            case 0:
              key = 71;
              break;
            case 1:
              key = 97;
              break;
            case 2:
              key = 123;
              break;
            case 3:
              key = 88;
              break;
            default:
              key = 9;
              break;
          }
          data[i] = (char) (data[i] ^ key);
        }
        String decoded = new String(data).intern();
        switch(state) {
          case -1:
      	    stringArray[0] = decoded;
            state = 0;
            value = "";
            continue;

          case 0:
      	    stringArray[1] = decoded;
            state = 1;
            value = "";
            continue;

          case 1:
      	    stringArray[2] = decoded;
            state = 2;
            value = "";
            continue;

          case 2:
      	    stringArray[3] = decoded;
            state = 3;
            value = "";
            continue;

          case 3:
      	    stringArray[4] = decoded;
            state = 4;
            value = "";
            continue;

          case 4:
      	    stringArray[5] = decoded;
            state = 5;
            value = "";
            continue;

          case 5:
      	    stringArray[6] = decoded;
            state = 6;
            value = "";
            continue;

          case 6:
      	    stringArray[7] = decoded;
            break;
        }
        break;
      }
      strings = stringArray;
    };
 
    public AtalaWavReader(ImageInputStream stream)
    {
        if (stream == null)
            throw new IllegalArgumentException();
        
        this.stream = stream;
        // Parsing errors are swallowed inside parseHeader, so a malformed header shows only as
        // parsed being false and fields left unset.
        parseHeader();
    }
    
    private void parseHeader()
    {
        if (parsed)
            return;
        
        try {
            parsed = true;
            // parse the RIFF header
            int fourCC = readInt();
            if (fourCC != riffId)
                throw new IOException(strings[3]);
            // parse riff size
            int riffSize = readInt();
            // ImageInputStream.length returns -1 when unknown, so the check runs only for streams
            // of known length; 8 covers the RIFF tag and size field, so a 1000-byte stream allows
            // riffSize up to 992.
            if (stream.length() >= 0 && riffSize > stream.length() - 8)
                throw new IOException(strings[7]
                                      + (stream.length() - 8)
                                      + strings[5] + riffSize);
            // parse wave ID
            fourCC = readInt();
            if (fourCC != waveId)
                throw new IOException(strings[2]);
            // read format/fact chunk
            chunkStart = stream.getStreamPosition();
            if (!seekChunk(fmtId))
                throw new IOException(strings[6]);

            int formatSize = readInt();
            // The six fields read below take 2+2+4+4+2+2 = 16 bytes.
            if (formatSize < 16)
                throw new IOException(strings[4]);
            
            setCompression(toCompression(readShort()));
            setChannels(readShort());
            setSamplingRate(readInt());
            setBytesPerSecond(readInt());
            setBlockAlignment(readShort());
            setBitsPerSample(readShort());
            // TODO: this number can be negative
            short extrabytes = readShort();
            if (extrabytes > 0) {
                // Extra bytes are kept only when their count equals formatSize - 16 (formatSize 22
                // needs 6); otherwise parsing ends with parsed still true and extraFormatBytes
                // null.
                if (extrabytes != formatSize - 16)
                    return;
                
                setExtraFormatBytes(new byte[extrabytes]);
                stream.read(getExtraFormatBytes(), 0, extrabytes);
            }
        } catch (IOException ex) {
            parsed = false;
        }        
    }
    
    @Override
    public ImageInputStream getDataStream() {
        try {
            parseHeader();

            // seekChunk leaves the position just after the matched tag, so the next int is the
            // chunk size and the subrange starts at the first sample byte.
            seekChunk(dataId);
            int size = readInt();
            
            return new SubrangeImageInputStream(stream, stream.getStreamPosition(), size);
        } catch (IOException ex) {
            // return null
        }
        return null;
    }
    
    private WavCompression toCompression(short formatTag) {
        // Tags not listed map to UNKNOWN; because readShort keeps the sign, a tag stored as bytes
        // FF FF arrives as -1.
        switch (formatTag) {
          case 1:
            return WavCompression.PCM;

          case 2:
            return WavCompression.ADPCM;

          case 6:
            return WavCompression.ALAW;

          case 7:
            return WavCompression.MULAW;

          case 17:
            return WavCompression.IMAADPCM;

          case 20:
            return WavCompression.ITUG723;

          case 49:
            return WavCompression.GSM610;

          case 64:
            return WavCompression.ITUG721;

          case 80:
            return WavCompression.MPEG;

          case -1:
            return WavCompression.EXPERIMENTAL;

          default:
            return WavCompression.UNKNOWN;
        }
    }
    
    private boolean seekChunk(int chunkName) {
        try {
            // Walks chunk headers from chunkStart, reading an id and a size and skipping the body
            // plus one pad byte when the size is odd: size 5 skips 6 bytes. Running off the end
            // makes readInt throw, which yields false.
            stream.seek(chunkStart);
            while (readInt() != chunkName) {
                int size = readInt();
                stream.seek(stream.getStreamPosition() + size + (size & 1));
            }
            return true;
        } catch (IOException ex) {
            // fail
        }
        return false;
    }
    
    private int readInt() throws IOException {
        byte[] buf = new byte[4];
        int i = stream.read(buf, 0, buf.length);
        // A read returning fewer than four bytes raises an IOException.
        if (i != buf.length)
            throw new IOException(strings[1]);
        
        int d = 0;
        // Starting from the last byte, each step shifts left and adds the next lower byte, so
        // bytes 10 00 00 00 give 16.
        for (i = buf.length-1; i >= 0; i--) {
            d <<= 8;
            d |= buf[i] & 0xff;
        }

        return d;        
    }

    private short readShort() throws IOException {
        byte[]buf = new byte[2];
        int i = stream.read(buf, 0, buf.length);
        if (i != buf.length)
            throw new IOException(strings[0]);
        
        int d = 0;
        for (i = buf.length-1; i >= 0; i--) {
            d <<= 8;
            d |= buf[i] & 0xff;
        }

        // The narrowing cast keeps the sign, so bytes FF FF give -1 rather than 65535.
        return (short)d;        
    }

    /**
     * @return the compression
     */
    @Override
    public WavCompression getCompression() {
        return compression;
    }

    /**
     * @param compression the compression to set
     */
    private void setCompression(WavCompression compression) {
        this.compression = compression;
    }

    /**
     * @return the channels
     */
    @Override
    public int getChannels() {
        return channels;
    }

    /**
     * @param channels the channels to set
     */
    private void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * @return the samplingRate
     */
    @Override
    public int getSamplingRate() {
        return samplingRate;
    }

    /**
     * @param samplingRate the samplingRate to set
     */
    private void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    /**
     * @return the bytesPerSecond
     */
    @Override
    public int getBytesPerSecond() {
        return bytesPerSecond;
    }

    /**
     * @param bytesPerSecond the bytesPerSecond to set
     */
    private void setBytesPerSecond(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /**
     * @return the blockAlignment
     */
    @Override
    public int getBlockAlignment() {
        return blockAlignment;
    }

    /**
     * @param blockAlignment the blockAlignment to set
     */
    private void setBlockAlignment(int blockAlignment) {
        this.blockAlignment = blockAlignment;
    }

    /**
     * @return the bitsPerSample
     */
    @Override
    public short getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * @param bitsPerSample the bitsPerSample to set
     */
    private void setBitsPerSample(short bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * @return the extraFormatBytes
     */
    @Override
    public byte[] getExtraFormatBytes() {
        // Returns the stored array itself, so a caller's changes are seen by this reader.
        return extraFormatBytes;
    }

    /**
     * @param extraFormatBytes the extraFormatBytes to set
     */
    private void setExtraFormatBytes(byte[] extraFormatBytes) {
        this.extraFormatBytes = extraFormatBytes;
    }
}
