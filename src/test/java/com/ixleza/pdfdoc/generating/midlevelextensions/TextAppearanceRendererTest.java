/*
 * Tests turning a text appearance into a DA string and reading content operators into a graphics
 * state. interpret feeds bytes through ContentStreamInterpreter, replays its display list into a
 * DisplayListRipper and returns the ripper's current state. Each check therefore sees the state as
 * it stands after the last operator that ran.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.midlevel.ContentScanner;
import com.ixleza.pdfdoc.midlevel.ContentStreamInterpreter;
import com.ixleza.pdfdoc.midlevel.DisplayListRipper;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class TextAppearanceRendererTest {

    static GraphicsState interpret(String content) {
        // ISO-8859-1 gives one byte per char, so the content bytes match the string exactly.
        ByteArrayImageInputStream in = new ByteArrayImageInputStream(content.getBytes(StandardCharsets.ISO_8859_1));
        // The scanner and the interpreter share the same input stream, so the scanner's tokens are
        // the ones the interpreter acts on.
        ContentStreamInterpreter interpreter = new ContentStreamInterpreter(null, null, in, new ContentScanner(in));
        interpreter.run();
        DisplayListRipper ripper = new DisplayListRipper();
        interpreter.getGraphics().getDisplayList().rip(ripper);
        return ripper.getGS().getCurrent();
    }

    @Test
    void turnsAnAppearanceIntoADaStringUpToItsHiddenCharsetName() {
        PdfTextAppearance appearance = new PdfTextAppearance("Helvetica", 12);
        appearance.setCharacterSpacing(2);
        appearance.setRenderMode(PdfTextRenderMode.STROKE);
        appearance.setFillColor(PdfColorFactory.fromRgb(1, 0, 0));
        // The charset the operators are read back in is a hidden string: Charset.forName("") refuses it.
        assertThrows(IllegalCharsetNameException.class, () -> appearance.toDAString("F1"));
    }

    @Test
    void readsADaStringBackIntoAGraphicsState() {
        TextAppearanceRenderer renderer = new TextAppearanceRenderer("/F1 12 Tf 1 0 0 rg");
        renderer.run(null, null);
        // The charset the DA string is encoded in is a hidden string: no bytes reach the interpreter.
        assertNull(renderer.getGState().getFontName());

        // One stream mixes text, colour and transform operators. Tc sets spacing 2, Tz scaling 90,
        // Tr mode 1, G a stroke gray of 0.5, Tf font F1 at 12, rg an RGB fill and cm the matrix,
        // and each getter below reads one of them back.
        GraphicsState gs = interpret("BT 2 Tc 90 Tz 1 Tr 0.5 G /F1 12 Tf 1 0 0 rg 1 0 0 1 5 6 cm ET");
        assertEquals("F1", gs.getFontName());
        assertEquals(12, gs.getFontSize());
        assertEquals(2, gs.getCharSpacing());
        assertEquals(90, gs.getHorizontalScaling());
        assertEquals(1, gs.getRenderMode());
        // Colours are kept as component arrays: three values for rg and one for G.
        assertArrayEquals(new double[]{1, 0, 0}, gs.getFillColor());
        assertArrayEquals(new double[]{0.5}, gs.getStrokeColor());
        assertArrayEquals(new double[]{1, 0, 0, 1, 5, 6}, gs.getCTM());
    }

    @Test
    void restoresTheSavedStateAndStopsAtAnUnknownOperator() {
        // q saves word spacing 3 and the default gray fill, and Q restores them, undoing 7 Tw and
        // the blue fill. 4 Ts is applied, but the unknown xx stops the run, so 9 Ts never takes
        // effect.
        GraphicsState gs = interpret("3 Tw q 0 0 1 rg 7 Tw Q 4 Ts xx 9 Ts");
        assertEquals(3, gs.getWordSpacing());
        assertArrayEquals(new double[]{0}, gs.getFillColor());
        assertEquals(4, gs.getRise());
    }
}
