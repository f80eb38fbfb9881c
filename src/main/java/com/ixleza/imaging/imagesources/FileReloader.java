/*
 * Writes an image to a file and reads it back on demand, so the image can be dropped from memory
 * and rebuilt later. The constructors that take an image save it through an encoder, to either a
 * given file or a new temporary file. They then flag the file for deletion, so dispose removes it.
 * The (File, int) constructor only records an existing file and page and never writes or deletes
 * anything. Each reload opens the file fresh and decodes the recorded page. By default it uses a
 * TIFF encoder: Group 4 fax compression for 1-bit indexed images and Deflate for everything else.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

public class FileReloader implements ImageReloader
{
    /**
     * Three strings built once by the static block: index 1 is the temp-file prefix, index 0 the
     * temp-file suffix and index 2 the message that precedes the path in reload failures.
     */
    private static final String[] STRINGS;

    // decodes the encoded string table
    static
    {
        String[] table = new String[3];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int step = -1;
        // Each pass XORs the characters of the current input, interns the result and stores it at
        // slot; step starts at -1 and picks the next slot, so the three passes fill slots 0, 1 and
        // 2 in that order before publishing the table.
        outer: while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int ready;
            if (length == 1)
                ready = 0;
            else
                ready = 1;
            while (true)
            {
                if (ready == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        // The key repeats every five characters: for example position 7 gives 7 %
                        // 5 = 2, so key 116; positions with remainder 3 or 4 both use 86.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 75;
                                break;
                            case 1:
                                key = 28;
                                break;
                            case 2:
                                key = 116;
                                break;
                            case 3:
                                key = 86;
                                break;
                            default:
                                key = 86;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0)
                            break;
                        work = buffer;
                        at = end;
                    }
                    ready = 1;
                    continue;
                }
                if (end <= pos)
                {
                    String value = new String(buffer).intern();
                    switch (current)
                    {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            STRINGS = table;
                            break outer;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
    }

    /**
     * Picks compression from the pixel format; every format other than 1-bit indexed falls to
     * Deflate.
     */
    private static ImageEncoder createEncoder(PixelFormat pf)
    {
        TiffEncoder enc = new TiffEncoder();
        if (pf == PixelFormat.PIXEL_1BPP_INDEXED)
            enc.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
        else
            enc.setCompression(TiffCompression.DEFLATE);
        
        return enc;
    }
    
    private static File newTempFile()
        throws IOException
    {
        // File.createTempFile creates an empty, uniquely named file in the default temp directory
        // and throws IOException if it cannot.
        return File.createTempFile(STRINGS[1], STRINGS[0]);

    }
    
    /**
     * Page stays 0 for images written by the saving constructors, so reload reads the first page
     * of what was saved.
     */
    private File file;
    /**
     * True only after a successful save; decides whether dispose deletes the file.
     */
    private boolean temporary = false;
    private int page;
    
    public FileReloader(AtalaImage image, File file, ImageEncoder encoder)
        throws IOException
    {
        this.file = file;
        FileImageOutputStream fios = null;
        try
        {
            // The stream is closed in the finally block even if save throws, and temporary then
            // stays false, so a failed save is never marked for deletion.
            fios = new FileImageOutputStream(file);
            encoder.save(fios, image, null);
        }
        finally
        {
            if (fios != null)
                fios.close();
        }
        // This is set for a caller-supplied file too, so disposing the reloader deletes that file
        // as well.
        temporary = true;
    }
    
    public FileReloader(AtalaImage image, File file)
        throws IOException
    {
        this(image, file, createEncoder(image.getPixelFormat()));
    }
    
    public FileReloader(AtalaImage image, ImageEncoder encoder)
        throws IOException
    {
        this(image, newTempFile(), encoder);
    }
    
    public FileReloader(AtalaImage image)
        throws IOException
    {
        this(image, newTempFile(), createEncoder(image.getPixelFormat()));
    }
    
    /**
     * Refers to an existing file without writing it; temporary stays false, so dispose leaves the
     * file in place.
     */
    public FileReloader(File file, int page)
    {
        this.file = file;
        this.page = page;
    }
    
    public final String getPath() { return file.getAbsolutePath(); }
    public final File getFile() { return file; }
    
    @Override
    public AtalaImage reload()
    {
        ImageInputStream fis = null;
        try
        {
            // A new stream is opened on every call, so reload can run any number of times while
            // the file exists.
            fis = new FileImageInputStream(file);
            return new AtalaImage(fis, page, null);
        }
        catch (IOException ex)
        {
            // An IOException while opening or decoding becomes an unchecked exception that carries
            // the absolute path.
            throw new IllegalArgumentException(STRINGS[2] + file.getAbsolutePath());
        }
        finally
        {
            // Closing runs on both success and failure; an error during close is discarded so it
            // cannot hide the decoded image or the earlier exception.
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (IOException ex2)
            {
            }
        }
    }
    
    // this is part of a disposable pattern that allows for resources to be cleaned up.
    // override this function if you need to free further resources.
    protected void dispose(boolean isDisposing)
    {
        // Repeated calls do nothing, so the file is deleted at most once; isDisposing does not
        // change the outcome.
        if (disposed)
            return;
        
        disposed = true;

        if (temporary)
        {
            // The flag is cleared before deleting; the boolean result of delete is ignored.
            temporary = false;
            file.delete();
        }
    }
    
    private boolean disposed = false;
    
    /**
     * Public entry point of the dispose pattern; it forwards with true.
     */
    public void dispose()
    {
        if (!disposed)
            dispose(true);
    }
    
}
