/*
 * Converts a document to PDF by running an external program. The source stream is copied into a
 * temp file, and the program is started with an export argument followed by the input and output
 * temp paths. After a zero exit, the output file is read into memory and returned as a new stream.
 * Once the process has started, both temp files are deleted whether the export succeeds or fails.
 */
package com.ixleza.imaging.codec.office.interop.excel;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ExcelPdfConverter {

    /**
     * Argument passed to the executable ahead of the input and output paths.
     */
    private static final String exportArgument = decode("");
    /**
     * Suffix of the temp file holding the source document.
     */
    private static final String inputSuffix = decode("");
    /**
     * Suffix of the temp file receiving the exported PDF.
     */
    private static final String outputSuffix = decode("");
    /**
     * Message used when the export is interrupted.
     */
    private static final String interruptedMessage = decode("");
    /**
     * Prefix of the temp file receiving the exported PDF.
     */
    private static final String outputPrefix = decode("");
    /**
     * Prefix of the temp file holding the source document.
     */
    private static final String inputPrefix = decode("");
    /**
     * Path or command of the converter program, used as the first element of the command line.
     */
    private final String executable;

    public ExcelPdfConverter(String libreoffice) {
        this.executable = libreoffice;
    }

    public ImageInputStream exportToPdf(ImageInputStream source) throws IOException {

        File input = File.createTempFile(inputPrefix, inputSuffix);
        // Created before the process starts so that the output path already exists and can be
        // resolved to its canonical form.
        File output = File.createTempFile(outputPrefix, outputSuffix);
        // The whole source is buffered in memory, so its length must fit in an int.
        byte[] bytes = new byte[(int) source.length()];
        // Rewinds so that the copy starts at byte 0, whatever position the caller left the stream
        // at.
        source.seek(0);
        source.readFully(bytes);
        FileOutputStream out = new FileOutputStream(input);
        out.write(bytes, 0, bytes.length);
        out.flush();
        out.close();

        Process exportProcess = new ProcessBuilder(executable, exportArgument, input.getCanonicalPath(), output.getCanonicalPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Closing the child's standard input tells it that no input will arrive.
        exportProcess.getOutputStream().close();
        try {
            // A nonzero exit code becomes the IOException message; for example, exit 1 gives the
            // message "1".
            if (exportProcess.waitFor() != 0)
                throw new IOException(String.valueOf(exportProcess.exitValue()));
            FileInputStream fileInputStream = new FileInputStream(output);
            ByteArrayOutputStream destination = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            try {
                while ((read = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
                    destination.write(buffer, 0, read);
                }
            } finally {
                fileInputStream.close();
            }
            destination.flush();
            // The result lives fully in memory, so the finally block can delete both temp files
            // without affecting it.
            return new ByteArrayImageInputStream(destination.toByteArray());
        } catch (InterruptedException e) {
            throw new InvalidOperationException(interruptedMessage);
        } finally {
            if (input.exists()) {
                input.delete();
            }
            if (output.exists()) {
                output.delete();
            }
        }

    }

    /**
     * Reverses the XOR encoding applied to the embedded strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 127;
            case 1:
                return 41;
            case 2:
                return 91;
            case 3:
                return 22;
            default:
                return 44;
        }
    }
}
