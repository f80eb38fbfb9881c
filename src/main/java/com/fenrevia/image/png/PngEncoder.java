/*
 * write reads all pixels as ARGB ints and chooses palette or truecolour output. It then emits the
 * signature and the IHDR, optional PLTE and tRNS, IDAT and IEND chunks in that order through
 * writeChunk, which adds each chunk's length and CRC. Pixel rows go through a BitWriter into a
 * deflate stream buffered in memory, so the whole compressed image is held before IDAT is written.
 */
package com.fenrevia.image.png;

import com.fenrevia.image.BitWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a {@link BufferedImage} as PNG. When compressed, an image of at most
 * 256 colours is written as a palette image of 1, 2, 4 or 8 bits per pixel,
 * and the data is deflated at the best compression.
 */
public class PngEncoder {

    private static final byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

    /**
     * False by default, in which case every image is written as 8-bit RGB or RGBA.
     */
    private boolean compressed;

    public void setCompressed(final boolean compressed) {
        this.compressed = compressed;
    }

    public void write(final BufferedImage image, final OutputStream out) throws IOException {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
        final Map<Integer, Integer> palette = compressed ? findPalette(argb) : null;
        boolean alpha = false;
        for (final int c : argb) {
            // Any pixel with an alpha other than 0xFF makes the image carry alpha.
            alpha |= (c >>> 24) != 0xFF;
        }

        final DataOutputStream data = new DataOutputStream(out);
        data.write(SIGNATURE);
        final ByteArrayOutputStream header = new ByteArrayOutputStream();
        final DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        // Bits per index come from the palette size; for example, 3 colours give 2 bits and 17
        // give 8. Truecolour uses 8 bits per sample.
        final int bits = palette == null ? 8 : palette.size() <= 2 ? 1 : palette.size() <= 4 ? 2 : palette.size() <= 16 ? 4 : 8;
        h.writeByte(bits);
        // Colour type 3 is palette, 6 is RGB with alpha and 2 is RGB.
        h.writeByte(palette != null ? 3 : alpha ? 6 : 2);
        // The compression, filter and interlace methods are all 0.
        h.write(new byte[] { 0, 0, 0 });
        writeChunk(data, "IHDR", header.toByteArray());

        if (palette != null) {
            final byte[] plte = new byte[palette.size() * 3];
            final byte[] trns = new byte[palette.size()];
            for (final Map.Entry<Integer, Integer> e : palette.entrySet()) {
                final int c = e.getKey();
                final int i = e.getValue();
                plte[i * 3] = (byte) (c >> 16);
                plte[i * 3 + 1] = (byte) (c >> 8);
                plte[i * 3 + 2] = (byte) c;
                // trns holds each palette entry's alpha at the same index as its PLTE entry.
                trns[i] = (byte) (c >>> 24);
            }
            writeChunk(data, "PLTE", plte);
            if (alpha) {
                writeChunk(data, "tRNS", trns);
            }
        }

        final ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        final Deflater deflater = new Deflater(compressed ? Deflater.BEST_COMPRESSION : Deflater.DEFAULT_COMPRESSION);
        final DeflaterOutputStream deflated = new DeflaterOutputStream(pixels, deflater);
        final BitWriter rows = new BitWriter(deflated);
        for (int y = 0; y < height; y++) {
            // Filter type 0 starts each row, so the samples are stored unfiltered.
            rows.writeByte((byte) 0);
            for (int x = 0; x < width; x++) {
                final int c = argb[y * width + x];
                if (palette != null) {
                    rows.writeBits(palette.get(c), bits);
                } else {
                    rows.writeBits(c & 0xFFFFFF, 24);
                    if (alpha) {
                        rows.writeBits(c >>> 24, 8);
                    }
                }
            }
            rows.end();
        }
        // finish flushes what deflate still holds into pixels before that buffer is read; end then
        // releases the deflater.
        deflated.finish();
        deflater.end();
        writeChunk(data, "IDAT", pixels.toByteArray());
        writeChunk(data, "IEND", new byte[0]);
        data.flush();
    }

    /** The colours of the image and their palette index, or null when there are more than 256. */
    private static Map<Integer, Integer> findPalette(final int[] argb) {
        // Indexes follow first appearance; for example, pixels A, B, A, C give A 0, B 1 and C 2.
        // Keys are full ARGB values, so one RGB colour with two alphas takes two entries.
        final Map<Integer, Integer> palette = new LinkedHashMap<>();
        for (final int c : argb) {
            if (!palette.containsKey(c)) {
                if (palette.size() == 256) {
                    return null;
                }
                palette.put(c, palette.size());
            }
        }
        return palette;
    }

    private static void writeChunk(final DataOutputStream out, final String type, final byte[] content) throws IOException {
        final byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        final CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        // The length counts only the content, while the CRC covers both type and content.
        out.writeInt(content.length);
        out.write(name);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }
}
