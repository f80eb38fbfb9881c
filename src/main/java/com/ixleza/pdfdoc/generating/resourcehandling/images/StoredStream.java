package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * A disposable holder of an image output stream.
 * The acquire and release methods refer to synchronizing access and changing
 * use counts rather than reserving locks.
 * The acquire and release methods are not thread-safe.
 */
public abstract class StoredStream implements Disposable {
	private boolean disposed = false;
	
	@Override
	public void dispose() {
		dispose(true);
	}

	/**
	 * This method does the actual dispose tasks.
	 * @param disposing whether managed resources are released as well
	 */
	protected void dispose(boolean disposing) {
		if (disposed) return;

        if (disposing)
            disposeManagedResources();
        disposeUnmanagedResources();
        
        disposed = true;
	}

    protected void disposeManagedResources() {
	}

	protected void disposeUnmanagedResources() {
	}

    public abstract boolean canCloseStream();

    /**
     * Increment the use acquire count.
     * @return The stored stream.
     * @throws IOException if the stream cannot be positioned at its start
     */
    public ImageOutputStream acquire() throws IOException {
        if (useCount == 0)
        {
            stream = llAquire();
        }

        stream.seek(0);

        useCount++;
        return stream;
    }

     /**
     * Decrement the use count and possibly release the stream.
     */
    public void release() {
        if (useCount <= 0) throw new PdfException(messages);
        useCount--;
        if (useCount == 0) {
            llRelease(stream);
            stream = null;
        }
    }

    protected abstract ImageOutputStream llAquire();
    protected abstract void llRelease(ImageOutputStream stream);
    private static final String messages = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private ImageOutputStream stream;
    int useCount;
}
