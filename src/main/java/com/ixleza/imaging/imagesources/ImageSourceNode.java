/*
 * Holds one image together with a reference count and an optional reloader, so the pixel data can
 * be released and rebuilt on demand. Callers pair acquire and release. acquire reloads the image
 * through the reloader when it has been dropped. letGo disposes the image only once the count is
 * back to zero. The node keeps a size taken from row stride times height, which callers may
 * override. dispose frees both the image and the reloader.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

public class ImageSourceNode implements Disposable
{
    /**
     * Null between letGo and the next acquire; the constructor and setImage refuse null.
     */
    private AtalaImage image;
    private ImageReloader reloader;
    /**
     * Starts at 0; acquire raises it and release lowers it.
     */
    private int referenceCount;
    /**
     * Only stored and returned here; callers assign its meaning.
     */
    private int index;
    /**
     * Row stride times height from construction, unless replaced through setImageSize.
     */
    private int imageSize;
    /**
     * Seven messages built by the static block and used for argument and state errors.
     */
    private static final String[] STRINGS;

    // decodes the encoded string table
    static
    {
        String[] table = new String[7];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int step = -1;
        // The same table-filling loop as in the other reloader: step runs from -1 to 5, filling
        // slots 0 through 6 in order, and the table is published after the seventh string.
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
                        // The key depends on position modulo 5; for example position 3 uses key
                        // 108 and position 9 (9 % 5 = 4) uses 121.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 115;
                                break;
                            case 1:
                                key = 95;
                                break;
                            case 2:
                                key = 119;
                                break;
                            case 3:
                                key = 108;
                                break;
                            default:
                                key = 121;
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
                            target = table;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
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
    
    public int getReferenceCount() {
        return referenceCount;
    }

    /**
     * A null reloader is accepted, but once letGo has run, acquire then fails because the image
     * cannot be rebuilt.
     */
    public ImageSourceNode(AtalaImage image, ImageReloader reloader)
    {
        if (image == null)
            throw new IllegalArgumentException(STRINGS[3]);
        
        this.image = image;
        this.reloader = reloader;
        // Bytes per row times rows: for example a row stride of 400 and a height of 300 give
        // 120000.
        this.imageSize = this.image.getRowStride() * this.image.getHeight();
    }
    
    public ImageReloader getReloader()
    {
        return reloader;
    }
    
    /**
     * Reloads only when the image was let go; otherwise it just counts another user.
     */
    public void acquire()
    {
        if (image == null)
        {
            if (reloader == null)
                throw new IllegalArgumentException(STRINGS[1]);
            // If reload throws, the count is not incremented.
            image = reloader.reload();
        }
        referenceCount++;
    }
    
    public void release()
    {
        // The count is lowered before the check, so releasing more often than acquiring throws.
        referenceCount--;
        if (referenceCount < 0)
            throw new InvalidOperationException(STRINGS[4]);
    }
    
    public boolean isReleased()
    {
        return referenceCount == 0;
    }
    
    /**
     * Requires a loaded image and no outstanding references; the image is disposed and the
     * reference cleared so a later acquire rebuilds it.
     */
    public void letGo()
    {
        if (image == null)
            throw new IllegalArgumentException(STRINGS[5]);
        if (!isReleased())
            throw new InvalidOperationException(STRINGS[6]);
        
        image.dispose();
        image = null;
    }

    public AtalaImage getImage()
    {
        return image;       
    }
    
    /**
     * Replaces the reference without disposing the previous image or changing imageSize or the
     * count.
     */
    public void setImage(AtalaImage value)
    {
        if (value == null)
            throw new IllegalArgumentException(STRINGS[2]);
        
        image = value;
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public void setIndex(int value)
    {
        index = value;
    }
    
    public int getImageSize()
    {
        return imageSize;
    }

    /**
     * Only positive sizes are accepted; zero or negative values throw.
     */
    public void setImageSize(int value)
    {
        if (value <= 0)
            throw new ArgumentOutOfRangeException(STRINGS[0]);
        imageSize = value;
    }
    
    /**
     * With disposing false, the node is only marked disposed and nothing is freed; with true, both
     * the current image (if loaded) and the reloader are disposed.
     */
    protected void dispose(boolean disposing)
    {
        if (disposed)
            return;
        
        if (disposing)
        {
            if (image != null)
                image.dispose();
            if (reloader != null)
               reloader.dispose();
        }
        
        disposed = true;
    }
    
    private boolean disposed = false;
    
    /**
     * Guards against a second call; the overload above checks again as well.
     */
    public void dispose()
    {
        if (!disposed)
            dispose(true);
    }
    
    
}
