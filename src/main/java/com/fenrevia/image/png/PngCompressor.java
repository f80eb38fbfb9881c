/*
 * Re-encodes images as compressed PNG data and keeps the result only when it is strictly smaller
 * than the source. main takes paths from the command line, and compressFile checks each path and
 * picks the target file. compress(File, File) decodes with ImageIO, re-encodes through encodePng,
 * then writes the new bytes, copies the original, or leaves an in-place file untouched. The stream
 * overload follows the same size rule but always writes one of the two byte arrays. Console text
 * comes from the strings table that the static initializer fills at class load, and the verbose
 * flag set in main decides whether the extra messages are printed.
 */
package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

/**
 * <p>
 * A basic tool for compressing PNG images to reduce their file-size.
 */
public class PngCompressor {

    /**
     * Copies the contents of one file into another, creating the target if needed.
     */
    private static void copyFile(final File in, final File out) throws IOException {
        // createNewFile is only attempted when the target is absent. The FileOutputStream below
        // also truncates an existing target, so no stale tail bytes remain when the source is
        // shorter.
        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (final IOException e1) {
                throw e1;
            }
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(in).getChannel();
            outChannel = new FileOutputStream(out).getChannel();
            // transferFrom copies from position 0 up to the source size measured at this moment,
            // so bytes appended to the source afterwards are not copied.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Each channel is closed only if it was opened, since the second constructor may throw
            // after the first has succeeded.
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (final IOException e) {
                    throw e;
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (final IOException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Compiles raw data into an optimised PNG.
     *
     * @param img image to compress.
     * @param capacity the default capacity to allocate to the output
     *
     * @return byte array of PNG bytes
     *
     * @throws IOException occurs if the image cannot be encoded.
     */
    private static byte[] encodePng(final BufferedImage img, final int capacity) throws IOException {
        // The buffer starts at half the source length as a first guess for the compressed size.
        // ByteArrayOutputStream grows on demand, so a larger result still fits, and a capacity of
        // 0 or 1 gives an initial size of 0.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(capacity / 2);
        final PngEncoder writer = new PngEncoder();
        // The compressed mode is set on the encoder before write so that it applies to this image.
        writer.setCompressed(true);
        writer.write(img, baos);

        baos.flush();
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still
        // returns everything written.
        baos.close();

        return baos.toByteArray();
    }

    /**
     * Print out details about the comparison to standard output.
     */
    private static void printStats(final int oldLength, final int newLength) {
        final String percent;
        // Equal sizes get their own message and skip the division below.
        if (oldLength == newLength) {
            percent = strings[22];

        } else {
            // p is the percentage saved relative to the old size. Old 1000 and new 750 give (1 -
            // 0.75) * 100 = 25. New 1200 gives -20, which the growth branch negates so that it
            // prints 20. With oldLength 0 and a nonzero new length, float division yields infinity
            // instead of throwing.
            final float p = (1.0f - ((float) newLength / (float) oldLength)) * 100;

            if (oldLength > newLength) {
                percent = strings[17] + String.format(strings[18], p) + strings[14];
            } else {
                percent = strings[21] + String.format(strings[19], -p) + strings[20];
            }
        }

        // Both lines are printed unconditionally; callers only invoke this method when verbose is
        // set.
        System.out.println(strings[15] + oldLength);
        System.out.println(strings[16] + newLength + percent);
    }

    /**
     * Compress Input to Output
     */
    public static void compress(final File input, final File output) throws IOException {
        BufferedImage img;

        try {
            // ImageIO.read returns null rather than throwing when no registered reader recognises
            // the file, hence the separate null check below. A read failure is reported with the
            // path and rethrown wrapped.
            img = ImageIO.read(input);
        } catch (final IOException e) {
            System.out.println(strings[28] + input.getAbsolutePath());
            throw new IOException(e);
        }

        if (img == null) {
            throw new IOException(strings[26] + input.getAbsolutePath());
        }

        // The length is taken from the file on disk rather than from decoded data, so the
        // comparison below is against the exact stored size.
        final int oldLength = (int) input.length();
        final byte[] compressedPNG = encodePng(img, oldLength);

        if (verbose) {
            System.out.println(strings[25] + input.getAbsolutePath());
            System.out.println(strings[29] + output.getAbsolutePath());
            printStats(oldLength, compressedPNG.length);
        }

        // Only a strictly smaller result is written, since an equal size counts as no gain.
        // FileOutputStream truncates any existing output, and try-with-resources closes it even if
        // the write fails.
        if (compressedPNG.length < oldLength) {
            if (verbose) {
                System.out.println(strings[23]);
            }
            try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(output))) {
                fos.write(compressedPNG);
                fos.flush();
            }

        } else {
            // File.equals compares path names, not the files they name. With overwrite,
            // compressFile passes the same File as input and output, so an image that does not
            // shrink is left exactly as it was. Otherwise the original bytes are copied so the
            // output path still receives a file.
            if (!input.equals(output)) {
                if (verbose) {
                    System.out.println(strings[27]);
                }
                copyFile(input, output);

            } else {
                if (verbose) {
                    System.out.println(strings[24]);
                }
            }
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Compress Input to Output
     */
    public static void compress(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        // The whole input is buffered first because the bytes are needed twice: once to decode and
        // once as the fallback output when re-encoding gives no gain.
        final byte[] inPNG = readAllBytes(inputStream);
        BufferedImage img;
        final ByteArrayInputStream inputByteStream = new ByteArrayInputStream(inPNG);

        try {
            img = ImageIO.read(inputByteStream);
        } catch (final IOException e) {
            System.out.println(strings[5]);
            throw new IOException(e);
        }

        // A null image means no ImageIO reader recognised the bytes, which is reported as an
        // IOException like a read failure.
        if (img == null) {
            throw new IOException(strings[4]);
        }

        final byte[] compressedPNG = encodePng(img, inPNG.length);

        if (verbose) {
            printStats(inPNG.length, compressedPNG.length);
        }

        // Exactly one of the two arrays is written. Neither stream is flushed nor closed here, so
        // the caller owns both and must close them.
        if (compressedPNG.length < inPNG.length) {
            if (verbose) {
                System.out.println(strings[6]);
            }
            outputStream.write(compressedPNG);
        } else {
            if (verbose) {
                System.out.println(strings[7]);
            }
            outputStream.write(inPNG);
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Reads InputStream into a byte array.
     *
     * @param inputStream the inputStream to convert
     *
     * @return array of bytes
     *
     * @throws IOException error opening/reading the input stream
     */
    private static byte[] readAllBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Data is read in 16 KiB chunks. A read of 0 bytes simply loops again, and only -1 (end of
        // stream) stops the loop. The input stream is left open for the caller.
        final byte[] buffer = new byte[16384];

        int read;
        while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, read);
        }

        outputStream.flush();
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Compresses a single file, either in place or into a new file whose name
     * gets a suffix inserted before the extension.
     */
    private static boolean compressFile(final File file, final boolean overwrite) {
        final String inputName = file.getAbsolutePath();

        // Failures are printed to standard output and returned as false, so main can carry on with
        // the remaining paths.
        if (!file.exists()) {
            System.out.println(strings[11] + inputName + strings[8]);
            return false;
        }

        // Lowercasing the path makes the extension check case-insensitive.
        if (!inputName.toLowerCase().endsWith(strings[9])) {
            System.out.println(strings[12] + inputName + strings[10]);
            return false;
        }

        final File outputFile;

        if (overwrite) {
            outputFile = file;
        } else {
            // The last four characters are kept after the inserted suffix, so a 20-character path
            // becomes its first 16 characters, then the suffix, then the final 4.
            final int offset = inputName.length() - 4;
            outputFile = new File(inputName.substring(0, offset) + strings[13] + inputName.substring(offset));
        }

        try {
            PngCompressor.compress(file, outputFile);
        } catch (final IOException e) {
            // Exceptions from compress are printed and turned into false rather than propagated,
            // so one bad file does not stop the batch.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shared by every method that prints. It is set only in main, so code that calls compress
     * directly without main gets the default false and no extra output.
     */
    private static boolean verbose;

    public static void main(final String[] args) {
        // Handle no args
        if (args.length == 0) {
            printUsage();
            return;
        }

        // Both switches come from system properties whose names are held in the strings table. An
        // unset property makes getProperty return null, and equalsIgnoreCase(null) is false, so
        // each switch is off by default.
        verbose = strings[3].equalsIgnoreCase(System.getProperty(strings[1]));
        final boolean overwrite = strings[0].equalsIgnoreCase(System.getProperty(strings[2]));

        boolean failure = false;
        // Every argument is processed even after a failure; the failure flag is only acted on once
        // all paths are done.
        for (final String s : args) {
            if (!compressFile(new File(s), overwrite)) {
                failure = true;
            }
        }

        if (failure) {
            // Exit status 1 signals that at least one file failed; otherwise main simply returns.
            System.exit(1);
        }
    }

    private static void printUsage() {
        System.out.println(strings[30]);
    }

    /**
     * Holds the text produced by the first decoding pass, kept apart from the indexed table.
     */
    private static final String decodedText;

    /**
     * Indexed table of console texts and property names used throughout the class. All 31 slots
     * are filled by the static initializer during class initialisation, before any static method
     * can run.
     */
    private static final String[] strings;

    static {
        // messageCopy holds the scrambled text for the current pass and is reset after each one.
        // currentWordIndex is the slot that the next stored result goes into.
        String messageCopy = "";
        final String[] messageWords = new String[31];
        int currentWordIndex = 0;
        String headerText = null;

        // Status of the switch statement
        int token = 30;
        // Each pass unscrambles messageCopy, then the switch stores the result and advances token.
        // The order is token 30 (header text), then -1 handled by default (slot 0), then tokens 0
        // through 29 storing slots 1 through 30, for 32 passes in all.
        decoding:
        while (true) {
            final char[] scrambledChars = messageCopy.toCharArray();

            // Bitwise method to unscramble the characters
            int index = 0;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // positions 0, 5 and 10 share a key. Applying the same XOR again restores the original
            // character.
            for (int length = scrambledChars.length; length > index; ++index) {
                scrambledChars[index] = (char) (scrambledChars[index] ^ (switch (index % 5) {
                        case 0 -> 0x04;
                        case 1 -> 'U';
                        case 2 -> 0x0F;
                        case 3 -> '`';
                        default -> 0x18;
                    }));
            }

            // intern makes equal decoded texts share one String instance.
            final String decodedString = new String(scrambledChars).intern();

            switch (token) {
                case 0:
                    // Case k stores into slot k + 1, then moves on to slot k + 2 and token k + 1,
                    // so the slots fill in strictly ascending order.
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 2;
                    token = 1;
                    messageCopy = "";
                    break;
                case 1:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 3;
                    token = 2;
                    messageCopy = "";
                    break;
                case 2:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 4;
                    token = 3;
                    messageCopy = "";
                    break;
                case 3:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 5;
                    token = 4;
                    messageCopy = "";
                    break;
                case 4:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 6;
                    token = 5;
                    messageCopy = "";
                    break;
                case 5:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 7;
                    token = 6;
                    messageCopy = "";
                    break;
                case 6:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 8;
                    token = 7;
                    messageCopy = "";
                    break;
                case 7:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 9;
                    token = 8;
                    messageCopy = "";
                    break;
                case 8:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 10;
                    token = 9;
                    messageCopy = "";
                    break;
                case 9:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 11;
                    token = 10;
                    messageCopy = "";
                    break;
                case 10:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 12;
                    token = 11;
                    messageCopy = "";
                    break;
                case 11:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 13;
                    token = 12;
                    messageCopy = "";
                    break;
                case 12:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 14;
                    token = 13;
                    messageCopy = "";
                    break;
                case 13:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 15;
                    token = 14;
                    messageCopy = "";
                    break;
                case 14:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 16;
                    token = 15;
                    messageCopy = "";
                    break;
                case 15:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 17;
                    token = 16;
                    messageCopy = "";
                    break;
                case 16:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 18;
                    token = 17;
                    messageCopy = "";
                    break;
                case 17:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 19;
                    token = 18;
                    messageCopy = "";
                    break;
                case 18:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 20;
                    token = 19;
                    messageCopy = "";
                    break;
                case 19:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 21;
                    token = 20;
                    messageCopy = "";
                    break;
                case 20:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 22;
                    token = 21;
                    messageCopy = "";
                    break;
                case 21:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 23;
                    token = 22;
                    messageCopy = "";
                    break;
                case 22:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 24;
                    token = 23;
                    messageCopy = "";
                    break;
                case 23:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 25;
                    token = 24;
                    messageCopy = "";
                    break;
                case 24:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 26;
                    token = 25;
                    messageCopy = "";
                    break;
                case 25:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 27;
                    token = 26;
                    messageCopy = "";
                    break;
                case 26:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 28;
                    token = 27;
                    messageCopy = "";
                    break;
                case 27:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 29;
                    token = 28;
                    messageCopy = "";
                    break;
                case 28:
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 30;
                    token = 29;
                    messageCopy = "";
                    break;
                case 29:
                    messageWords[currentWordIndex] = decodedString;
                    // The last slot, index 30, is written here, and the labelled break ends
                    // decoding; no other case leaves the loop.
                    break decoding;
                case 30:
                    // The first pass only captures the header text. Token -1 then routes the next
                    // pass to the default branch.
                    headerText = decodedString;
                    token = -1;
                    messageCopy = "";
                    break;
                default:
                    // Reached only once, with token -1, to fill slot 0 and start the numbered
                    // cases at token 0.
                    messageWords[currentWordIndex] = decodedString;
                    currentWordIndex = 1;
                    token = 0;
                    messageCopy = "";
                    break;
            }
        }

        // Both final fields are assigned exactly once, after every slot of the table has been
        // filled.
        decodedText = headerText;
        strings = messageWords;
    }
}
