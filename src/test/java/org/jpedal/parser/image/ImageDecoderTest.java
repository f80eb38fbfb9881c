/*
 * Drives ImageDecoder.processImage on a JPEG stream, with the decoder's fields filled in by hand.
 * These are a mocked renderer, an RGB device space, 4 by 3 image data and a CTM that places the
 * image at 40 by 30 at (10,20). The tests check that a DCT image is decoded and drawn, that with
 * rendering off it is kept at its placed size, and that non-DCT or empty streams are skipped.
 */
package org.jpedal.parser.image;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.jpedal.color.DeviceColorSpace;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ParserState;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.render.Renderer;
import org.junit.jupiter.api.Test;

class ImageDecoderTest {

    private static ImageDecoder decoder(Renderer renderer) {
        // Most constructor arguments are null; the fields the tests need are set directly below.
        ImageDecoder d = new ImageDecoder(1, new ObjectReader("f"), null, null, null, null, 612, new PageInfo(1), "file", null);
        d.renderer = renderer;
        d.colorSpace = new DeviceColorSpace();
        d.imageData = new ImageData(4, 3);
        d.parserState = new ParserState("f", 1, false);
        // Scale 40 by 30 with translation 10,20.
        d.graphicsState.matrix = new float[][]{{40, 0, 0}, {0, 30, 0}, {10, 20, 1}};
        return d;
    }

    private static FormDictionary jpegStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4 by 3 RGB image encoded as JPEG gives a real DCT stream to decode.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", out);
        FormDictionary obj = new FormDictionary("9 0 R");
        obj.setStream(out.toByteArray());
        return obj;
    }

    @Test
    void decodesJpegStreamAndDrawsIt() throws Exception {
        Renderer renderer = mock(Renderer.class);
        // The mock answers 4 to any draw, and that value later turns up in imageRefs.
        when(renderer.drawImage(anyInt(), any(), any(), anyBoolean(), anyString(), anyInt())).thenReturn(4);
        ImageDecoder d = decoder(renderer);
        d.isDCT = true;

        // Here processImage returns the number it was given, 17.
        assertEquals(17, d.processImage("Im0", 17, jpegStream()));
        verify(renderer).drawImage(eq(1), argThat(i -> i.getWidth() == 4 && i.getHeight() == 3), same(d.graphicsState),
                eq(false), eq("Im0"), eq(-1));
        assertEquals(10, d.graphicsState.x);
        // The key runs x and y together as 1020, then adds width 40, height 30, 0 and 0 joined by
        // dashes, and maps to the renderer's return value.
        assertEquals(4, d.imageRefs.get("1020-40-30-0-0"));
        assertTrue(d.errorMessages.isEmpty());
    }

    @Test
    void keepsImageAtPlacedSizeWhenNotRendering() throws Exception {
        ImageDecoder d = decoder(mock(Renderer.class));
        d.isDCT = true;
        // With rendering off, the image is saved under its name, resized to its 40 by 30
        // placement.
        d.renderImages = false;
        d.processImage("Im1", 0, jpegStream());
        BufferedImage kept = d.savedImages.loadImage("Im1");
        assertEquals(40, kept.getWidth());
        assertEquals(30, kept.getHeight());
    }

    @Test
    void otherImageKindsAndEmptyStreamsAreLeft() throws Exception {
        Renderer renderer = mock(Renderer.class);
        ImageDecoder d = decoder(renderer);
        // While isDCT is false the JPEG is left alone. With the flag on, a dictionary with no
        // stream is left as well, so nothing is drawn and imagesProcessedFully stays false.
        d.processImage("Im2", 0, jpegStream());
        d.isDCT = true;
        d.processImage("Im3", 0, new FormDictionary("10 0 R"));
        assertFalse(d.parserState.imagesProcessedFully);
        verify(renderer, never()).drawImage(anyInt(), any(), any(), anyBoolean(), anyString(), anyInt());
    }
}
