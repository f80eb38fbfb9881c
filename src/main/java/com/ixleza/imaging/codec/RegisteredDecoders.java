package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageDecoders <code>RegisteredDecoders</code> is a static class that
 * contains and allows querying of the base installation of
 * decoders.  Additional image decoders may be added to
 * this list using the static <code>getDecoders()</code> method.
 * 
 * <p>A list of decoders is kept which starts with the default list of
 * decoders.  They can be retrieved by calling
 * {@link RegisteredDecoders#getDecoders()}.  Adding additional decoders
 * is as simple as registering the decoder with the list, like:</p>
 * <blockquote><pre>
 * ImageDecoder converter = new MyImageDecoder();
 * RegisteredDecoders.getDecoders().add(converter);
 * </pre></blockquote>
 * <p>This same process can be used to remove decoders from the list
 * when different behavior is desired.</p>
 * 
 * @see ImageDecoder
 */
public class RegisteredDecoders {
    static ArrayList<ImageDecoder> decoders;

    private static final String[] messages = new String[]{
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")};

    static {
        decoders = new ArrayList<ImageDecoder>();
        // checks the license before any decoder is registered
        ImagingProduct.checkLicense();
        
        decoders.add(new PngDecoder());
        decoders.add(new JpegDecoder());
        decoders.add(new TiffDecoder());
        decoders.add(new BmpDecoder());
        decoders.add(new PdfDecoder());
    }
    
    private RegisteredDecoders() {
        // prevents instantiation of this class
    }

    // reverses the XOR obfuscation of the message strings
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Gets a list of registered image decoders
     * @return the list of registered image decoders
     */
    public static List<ImageDecoder> getDecoders() {
        return decoders;
    }
    
    /**
     * Gets image information from the image file.
     * @param filename the filename of the image to query
     * @param pageNumber the page number (zero base) to query
     * @return image information from the file
     * @throws IOException if the file could not be opened or if it is an
     * invalid image format.
     */
    public static ImageInfo getImageInfo(String filename, int pageNumber) throws IOException {
        ImageInputStream stream = new FileImageInputStream(new File(filename));
        try {
            return getImageInfo(stream, pageNumber);
        }
        finally {
            stream.close();
        }
    }
    
    /**
     * Gets image information from the image file.
     * @param filename the filename of the image to query
     * @return image information from the file
     * @throws IOException if the file could not be opened or if it is an
     * invalid image format.
     */
    public static ImageInfo getImageInfo(String filename) throws IOException {
        ImageInputStream stream = new FileImageInputStream(new File(filename));
        try {
            return getImageInfo(stream);
        }
        finally {
            stream.close();
        }
    }

    /**
     * Gets image information from the input stream for a given page.
     * @param iis the input stream to query
     * @param pageNumber the page number (zero based) in the input stream
     *      data to query
     * @return image information from the input stream
     * @throws IOException if the stream is an invalid image format.
     */
    public static ImageInfo getImageInfo(ImageInputStream iis, int pageNumber) throws IOException {
      if (iis == null)
          throw new IllegalArgumentException(messages[1]);
        ImageDecoder decoder = getDecoder(iis);
        MultiFramedImageDecoder multiframed = (decoder instanceof MultiFramedImageDecoder) ?
            (MultiFramedImageDecoder)decoder : null;

        iis.seek(0L);
        if (multiframed != null) {
            return multiframed.getImageInfo(iis, pageNumber);
        } else if (pageNumber != 0) {
            throw new IOException(messages[2]);
        } else {
            return decoder.getImageInfo(iis);
        }
    }

    /**
     * Gets image information from the input stream.
     * @param iis the input stream to query
     * @return image information from the input stream
     * @throws IOException if the stream is an invalid image format.
     */
    public static ImageInfo getImageInfo(ImageInputStream iis) throws IOException {
        if (iis == null)
            throw new IllegalArgumentException(messages[0]);

        ImageDecoder decoder = getDecoder(iis);
        iis.seek(0L);
        return decoder.getImageInfo(iis);
    }

    /**
     * Gets an {@link ImageDecoder} that is capable of reading the data in
     * the stream. Attempts to iterate through the list of decoders to locate
     * a decoder that can decode the data.
     * @param iis the input stream to query
     * @return a valid ImageDecoder if it can read the stream data
     * @throws IOException if no image decoder can read the stream's data
     */
    public static ImageDecoder getDecoder(ImageInputStream iis) throws IOException {
        if (iis == null)
            throw new IllegalArgumentException(messages[4]);

        long pos = iis.getStreamPosition();
        for (ImageDecoder currentDecoder : decoders) {
            try {
                iis.seek(pos);
                if (currentDecoder.isValidFormat(iis)) {
                    iis.seek(pos);
                    return currentDecoder;
                }
            } catch (IOException ex) {
                throw ex;
            }
        }
        try {
            iis.seek(pos);
        } catch (IOException ee) {
        }
        throw new IOException(messages[3]);
    }
}
