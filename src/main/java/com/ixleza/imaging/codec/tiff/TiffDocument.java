package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class TiffDocument
{
    private TiffPageCollection pages = new TiffPageCollection();
    private ImageInputStream input;

    // Message strings are stored XOR-encoded and decoded when the class loads.
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Construct an empty document
     */
    public TiffDocument()
    {
        ImagingProduct.checkLicense();
    }

    /**
     * Open a document from a stream.  The contents of the stream are
     * not read into memory.
     * @param s the stream to open.  Must point to valid TIFF data.
     * @throws IOException on errors.
     */
    public TiffDocument(ImageInputStream s) throws IOException
    {
        ImagingProduct.checkLicense();
        if (s == null)
            throw new IllegalArgumentException(STRINGS[2]);
        if (!isValidFormat(s))
            throw new IllegalArgumentException(STRINGS[3]);

        input = s;
        loadPages();
    }

    /**
     * Open a document from a file.
     * @param filename the file to open.  If it does not point to valid TIFF data, an exception is thrown.
     * @throws IOException on errors
     */
    public TiffDocument(String filename) throws IOException
    {
        ImagingProduct.checkLicense();
        if (filename == null)
            throw new IllegalArgumentException(STRINGS[6]);

        input = new FileImageInputStream(new File(filename));
        if (!isValidFormat(input))
        {
            input.close();
            throw new IllegalArgumentException(STRINGS[5]);
        }

        loadPages();
    }

    /**
     * Get the pages for this document.  Can be empty for new documents
     * that haven't yet had pages added.
     * @return the collection of pages.  Can be empty.
     */
    public final TiffPageCollection getPages()
    {
        return pages;
    }

    /**
     * Check if the stream is valid as an output stream.  This checks that
     * the stream isn't used as input.
     * @param s the stream to check
     * @return TRUE if valid
     */
    public final boolean validOutputStream(ImageOutputStream s)
    {
        if (s == null)
            return false;

        for (TiffPage page : pages)
        {
            if (page.getStream() == s)
                return false;
        }
        return true;
    }

    /**
     * Save the document to a stream.
     * @param output the stream to write to.  It must be a valid output stream
     * @throws IOException on errors.
     */
    public final void save(ImageOutputStream output) throws IOException
    {
        if (output == null)
            throw new IllegalArgumentException(STRINGS[0]);

        if (!validOutputStream(output))
            throw new IllegalArgumentException(STRINGS[1]);

        TiffFile destFile = new TiffFile();
        Hashtable<ImageInputStream, TiffFile> map = new Hashtable<ImageInputStream, TiffFile>();
        for (TiffPage page : pages)
        {
            TiffFile srcFile = map.get(page.getStream());
            if (srcFile == null)
            {
                srcFile = new TiffFile();
                srcFile.read(page.getStream());
                map.put(page.getStream(), srcFile);
            }
            destFile.getImages().add(srcFile.getImages().get(page.getFrame()));
        }

        destFile.save(output);
    }

    /**
     * Save the document to a file.
     * @param filename the filename to write to.
     * @throws FileNotFoundException if the file cannot be opened for write
     * @throws IOException on other errors
     */
    public final void save(String filename) throws FileNotFoundException, IOException
    {
        ImageOutputStream output = new FileImageOutputStream(new File(filename));
        save(output);
        output.close();
    }

    /**
     * Combine a series of input streams into a single output stream.  This method works by
     * simply copying the frames from the various streams directly to the output stream.  It
     * does no processing on the pages to change their pixel format or resolution.
     *
     * @param output the stream to write to.
     * @param inputs an array of streams to read from.
     * @throws IOException on errors.
     */
    public static void combine(ImageOutputStream output, ImageInputStream...inputs) throws IOException
    {
        if (inputs == null)
            throw new IllegalArgumentException(STRINGS[13]);
        if (output == null)
            throw new IllegalArgumentException(STRINGS[12]);
        if (inputs.length < 1)
            throw new IllegalArgumentException(STRINGS[15]);
        for (int i=0; i<inputs.length; i++)
        {
            if (inputs[i] == null)
                throw new IllegalArgumentException(STRINGS[16]+i+STRINGS[14]);
        }

        TiffDocument combined = new TiffDocument(inputs[0]);
        for (int i=1; i<inputs.length; i++)
        {
            TiffDocument next = new TiffDocument(inputs[i]);
            combined.pages.add(next.pages);
        }

        combined.save(output);
    }

    /**
     * Combine a series of input files into a single output file.  This method works by
     * simply copying the frames from the various streams directly to the output stream.  It
     * does no processing on the pages to change their pixel format or resolution.
     *
     * @param outputFileName the file to write to.
     * @param fileNames an array of files to read from.
     * @throws IOException on errors
     */
    public static void combine(String outputFileName, String...fileNames) throws IOException
    {
        if (outputFileName == null)
            throw new IllegalArgumentException(STRINGS[4]);

        FileImageOutputStream output = new FileImageOutputStream(new File(outputFileName));
        combine(output, fileNames);
        output.close();
    }

    /**
     * Combine a series of input files into a single output stream.  This method works by
     * simply copying the frames from the various streams directly to the output stream.  It
     * does no processing on the pages to change their pixel format or resolution.
     *
     * @param output the stream to write to.
     * @param fileNames an array of files to read from.
     * @throws IOException on errors.
     */
    public static void combine(ImageOutputStream output, String...fileNames) throws IOException
    {
        if (fileNames == null)
            throw new IllegalArgumentException(STRINGS[7]);
        if (output == null)
            throw new IllegalArgumentException(STRINGS[9]);
        if (fileNames.length < 1)
            throw new IllegalArgumentException(STRINGS[11]);
        for (int i=0; i<fileNames.length; i++)
        {
            if (fileNames[i] == null)
                throw new IllegalArgumentException(STRINGS[10]+i+STRINGS[8]);
        }

        ImageInputStream[] inputs = new ImageInputStream[fileNames.length];
        try
        {
            for (int i=0; i<fileNames.length; i++)
            {
                inputs[i] = new FileImageInputStream(new File(fileNames[i]));
            }
            combine(output, inputs);
        }
        finally
        {
            for (int i=0; i<inputs.length; i++)
            {
                if (inputs[i] != null)
                    inputs[i].close();
            }
        }
    }

    private final void loadPages() throws IOException
    {
        TiffDecoder decoder = new TiffDecoder();
        int pageCount = decoder.getFrameCount(input);
        for (int i=0; i<pageCount; i++)
        {
            ImageInfo info = decoder.getImageInfo(input, i);
            TiffPage page = new TiffPage(input, i, info.getSize(), info.getPixelFormat(), info.getResolution());
            pages.add(page);
        }
    }

    private final boolean isValidFormat(ImageInputStream s) throws IOException
    {
        TiffDecoder decoder = new TiffDecoder();
        boolean valid = decoder.isValidFormat(s);
        s.seek(0);
        return valid;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
