package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/**
 * The compression settings for the PDF encoder.
 */
public class PdfCodecCompression extends CodecCompression {

    private PdfCompressionType compression;
    private int jpegQuality;
    private double jpeg2000CompressionFactor;

    /**
     * Initializes a new instance of class with specified compression method.
     */
    public PdfCodecCompression(PdfCompressionType compression) {
        setCompression(compression);
        setJpegQuality(80);
    }

    /**
     * Initializes a new instance of class with specified compression method
     * and JPEG quality.
     */
    public PdfCodecCompression(PdfCompressionType compression, int jpegQuality) {
        this(compression);
        checkQuality(strings[1], jpegQuality);
        this.jpegQuality = jpegQuality;
    }

    /**
     * Initializes a new instance of class with specified compression method
     * and JPEG 2000 compression factor.
     */
    public PdfCodecCompression(PdfCompressionType compression, double jpeg2000CompressionFactor) {
        this(compression);

        this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
    }

    private void checkQuality(String name, int quality) {
        if (quality <= 0)
            throw new IllegalArgumentException(name + strings[3]);
        if (quality > 100)
            throw new IllegalArgumentException(name + strings[2]);
    }

    /**
     * Gets compression method to be used by PDF encoder.
     */
    public final PdfCompressionType getCompression() {
        return compression;
    }

    /**
     * Sets compression method to be used by PDF encoder.
     */
    public final void setCompression(PdfCompressionType value) {
        compression = value;
    }

    /**
     * Gets JPEG quality value (the value ranges between 1 and 100).
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Sets JPEG quality value (the value ranges between 1 and 100).
     */
    public final void setJpegQuality(int value) {
        checkQuality(strings[0], value);
        jpegQuality = value;
    }

    /**
     * Gets JPEG 2000 compression factor.
     */
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    /**
     * Sets JPEG 2000 compression factor.
     */
    public final void setJpeg2000CompressionFactor(double value) {
        jpeg2000CompressionFactor = value;
    }

   private static final String[] strings;

   // Decodes the string table; each character is XOR-ed with a five-character key.
   static
   {
      String[] encoded = {"", "", "", ""};
      String[] s = new String[encoded.length];
      for (int j = 0; j < encoded.length; j++)
      {
         char[] currentChars = encoded[j].toCharArray();
         int i = 0;
         while (i < currentChars.length)
         {
            char ch = currentChars[i];
            switch (i % 5)
            {
               default:
                  ch ^= '/';
                  break;
               case 0:
                  ch ^= 'n';
                  break;
               case 1:
                  ch ^= 'o';
                  break;
               case 2:
                  ch ^= '4';
                  break;
               case 3:
                  ch ^= '$';
                  break;
            }
            currentChars[i++] = ch;
         }
         s[j] = new String(currentChars).intern();
      }
      strings = s;
   }
}
