/*
 * Opens one image output stream per page, each writing to its own file in a fixed directory. The
 * constructor records a name pattern and an overwrite flag, and creates the directory and any
 * missing parents if it does not exist. makeStream formats the page number into a file name and
 * checks the overwrite rule before opening a FileImageOutputStream on that file.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class FileStreamFactory {
    private File directory;
    private String nameFormat;
    private boolean overwrite;
    private static final String[] strings = new String[3];

    static {
        // String table, stored XOR-masked with a five-value key
        String[] masked = new String[] { "", "", "" };
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            strings[i] = new String(chars).intern();
        }
    }

    public FileStreamFactory(String folder, String nameFormat, boolean overwrite) throws IOException {
        this.nameFormat = nameFormat;
        this.overwrite = overwrite;
        directory = new File(folder);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public ImageOutputStream makeStream(ImageInputStream ins, int pageNum) throws IOException {
        // nameFormat is a String.format pattern whose only argument is the page number, so
        // "page%03d.png" with pageNum 7 gives "page007.png".
        String fileName = java.lang.String.format(nameFormat, pageNum);
        File file = new File(directory.getPath() + "" + fileName);
        try {

            // When overwrite is false, an existing file raises a PdfException naming its absolute
            // path and the page number. When overwrite is true, the existing file is opened for
            // writing.
            if (!overwrite && file.exists()) {
                throw new PdfException(strings[1] + file.getAbsolutePath() + strings[0] + pageNum + strings[2]);
            }

            // The caller receives the open stream and is responsible for closing it.
            return new FileImageOutputStream(file);
        } catch (IOException ex) {
                throw ex;
        }
    }
}
