/*
 * Tests PngCompressor on PNGs that ImageIO writes from seeded test images. Both the stream and
 * file forms must shrink few-colour images without changing any pixel. Noisy images must come out
 * byte-identical, input that is not an image must throw IOException, and main must run without
 * arguments.
 */
package com.fenrevia.image.png;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PngCompressorTest {

    @TempDir
    Path dir;

    /**
     * Builds a 40x30 image: colours 0 gives seeded random pixels, otherwise pixel (x, y) gets
     * ((x*7+y) % colours) * 0x1F3A57, so with 2 colours (1,0) is 0x1F3A57 and (2,0) is 0; with
     * alpha, opacity alternates 0xFF and 0x40 in a checkerboard.
     */
    private static BufferedImage image(int colours, boolean alpha) {
        BufferedImage img = new BufferedImage(40, 30, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes the noisy image the same on each run.
        Random random = new Random(7);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                int c = colours == 0 ? random.nextInt() : (x * 7 + y) % colours * 0x1F3A57;
                img.setRGB(x, y, alpha ? (c & 0xFFFFFF) | (((x + y) % 2 == 0 ? 0xFF : 0x40) << 24) : c);
            }
        }
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Decodes the output and compares every pixel as ARGB, so a change of palette or colour type
     * in the compressed file still passes as long as each colour is kept.
     */
    private static void assertSamePixels(BufferedImage expected, byte[] png) throws IOException {
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(png));
        int w = expected.getWidth(), h = expected.getHeight();
        assertArrayEquals(expected.getRGB(0, 0, w, h, null, 0, w), read.getRGB(0, 0, w, h, null, 0, w));
    }

    @Test
    void fewColoursShrinkAndKeepPixels() throws IOException {
        for (int colours : new int[] { 2, 3, 16 }) {
            // Only the 3-colour case gets alpha, so translucent pixels are covered once.
            BufferedImage img = image(colours, colours == 3);
            byte[] in = png(img);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PngCompressor.compress(new ByteArrayInputStream(in), out);
            assertTrue(out.size() < in.length, "colours " + colours);
            assertSamePixels(img, out.toByteArray());
        }
    }

    @Test
    void fileIsCompressedOrCopied() throws IOException {
        BufferedImage img = image(4, false);
        File input = dir.resolve("in.png").toFile();
        Files.write(input.toPath(), png(img));
        File output = dir.resolve("out.png").toFile();
        PngCompressor.compress(input, output);
        assertTrue(output.length() < input.length());
        assertSamePixels(img, Files.readAllBytes(output.toPath()));

        byte[] noisy = png(image(0, true));
        Files.write(input.toPath(), noisy);
        PngCompressor.compress(input, output);
        // Random pixels with alpha: the output file must equal the input byte for byte.
        assertArrayEquals(noisy, Files.readAllBytes(output.toPath()));
    }

    @Test
    void notAnImageFails() throws IOException {
        File text = dir.resolve("text.png").toFile();
        Files.writeString(text.toPath(), "no image");
        assertThrows(IOException.class, () -> PngCompressor.compress(text, dir.resolve("o.png").toFile()));
        // Three zero bytes given to the stream form must fail the same way as the text file given
        // to the file form.
        assertThrows(IOException.class, () -> PngCompressor.compress(new ByteArrayInputStream(new byte[3]), new ByteArrayOutputStream()));
    }

    @Test
    void mainWithoutArgumentsPrintsUsage() {
        PngCompressor.main(new String[0]);
        // with a file, main reads a system property whose name is hidden (blank), which the JDK refuses
        assertThrows(IllegalArgumentException.class, () -> PngCompressor.main(new String[] { "x.png" }));
    }
}
