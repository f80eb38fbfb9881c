/*
 * Keeps an image output stream in a temporary file: the constructor creates the file and records
 * its absolute path, llAquire opens a FileImageOutputStream on that path when none is open, and
 * llRelease closes it. StoredStream's use count drives these calls, opening on the first acquire
 * and closing when the count returns to zero, so the data stays in the file between uses.
 * Disposing closes any open stream and deletes the file.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
class TempFileStream extends StoredStream {
	/**
	 * The file exists from construction, before any acquire, and an IOException from creating it
	 * reaches the caller.
	 */
	public TempFileStream(TempFileStreamProvider provider) throws IOException {
		super();
        this.provider = provider;
        // A random UUID gives the temp file a unique name.
        tempFile = File.createTempFile(UUID.randomUUID().toString(), messages[1]);
        // The absolute path lets llAquire reopen the same file later without depending on the
        // working directory.
        path = tempFile.getAbsolutePath();
	}

    /**
     * Null whenever no stream is open, which is how llAquire and llRelease know whether to open or
     * close.
     */
    FileImageOutputStream fileStream;
    File tempFile;
    final TempFileStreamProvider provider;
    String path;

    /**
     * FileImageOutputStream opens the file read-write without truncating it, so a reopened stream
     * still sees earlier bytes; acquire then seeks it to position 0.
     */
    @Override
	protected ImageOutputStream llAquire() {
		// Open the stream on the temp file if it isn't open yet.
        if (fileStream == null) {
            try {
                tempFile = new File(path);
                fileStream = new FileImageOutputStream(tempFile);
            } catch (IOException e) {
                PdfExceptions.exception(messages[0] + path, e);
            }
        }
        return fileStream;
	}

    @Override
	protected void llRelease(ImageOutputStream stream) {
    	// Only the stream this object handed out may be released; clearing the field afterwards
    	// makes the next acquire reopen the file.
    	if (stream != this.fileStream) throw new PdfException(messages[2]);
        try {
            this.fileStream.close();
        } catch (IOException e) {
            PdfExceptions.exception(messages[3], e);
        }
        this.fileStream = null;
	}

    @Override
	public boolean canCloseStream() {
		return false;
	}

	@Override
	protected void disposeManagedResources() {
        // Close the stream if it is still open, then delete the temp file.
        if (fileStream != null) {
            try {
                fileStream.close();
                fileStream = null;
            } catch (IOException e) {
                PdfExceptions.exception(messages[4] + path, e);
            }
        }

        tempFile.delete();
	}

	public final String getPath() {
		return path;
	}

    private static final String[] messages = {
    	decode(""),
    	decode(""),
    	decode(""),
    	decode(""),
    	decode("")
    };

    /**
     * Each character is XORed with one of five keys picked by its index modulo 5, and the result
     * is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
