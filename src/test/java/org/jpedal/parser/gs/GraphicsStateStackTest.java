/*
 * Tests GraphicsStateStack push, pop and popTo against a mocked Renderer. Each push saves a copy
 * of the live state, so later changes to it do not reach the saved copy. Pop hands that copy back
 * and asks the renderer to update its clip. Popping an empty stack yields a new default state and
 * sends its clip, fill colour and graphics state to the renderer.
 */
package org.jpedal.parser.gs;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.awt.Color;
import java.awt.Rectangle;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.parser.ParserOptions;
import org.jpedal.render.Renderer;
import org.junit.jupiter.api.Test;

class GraphicsStateStackTest {

    @Test
    void popRestoresWhatPushSaved() {
        Renderer renderer = mock(Renderer.class);
        GraphicsStateStack stack = new GraphicsStateStack(new ParserOptions());
        PdfGraphicsState gs = new PdfGraphicsState();
        gs.fillColorSpace.setColor(new float[]{1, 0, 0}, 3);
        gs.matrix[2][0] = 7;
        // The first save holds red with matrix[2][0] at 7; the same object is then changed to blue
        // with 99 and saved again.
        stack.push(gs, renderer);

        gs.fillColorSpace.setColor(new float[]{0, 0, 1}, 3);
        gs.matrix[2][0] = 99;
        stack.push(gs, renderer);
        assertEquals(2, stack.getDepth());

        // States come back in reverse order: blue first, then red with 7.
        PdfGraphicsState restored = stack.pop(gs, renderer);
        assertEquals(Color.BLUE, restored.getNonstrokeColor());
        restored = stack.pop(restored, renderer);
        assertEquals(Color.RED, restored.getNonstrokeColor());
        assertEquals(7, restored.matrix[2][0]);
        assertEquals(0, stack.getDepth());
        // updateClip is called once per pop, and push makes no renderer call at all.
        verify(renderer, times(2)).updateClip();
        verifyNoMoreInteractions(renderer);
    }

    @Test
    void popWithoutPushGivesDefaultStateAndRendererGetsItsColours() {
        Renderer renderer = mock(Renderer.class);
        Rectangle page = new Rectangle(0, 0, 612, 792);
        // This ParserOptions carries the page rectangle, which becomes the clip handed to the
        // renderer when pop finds nothing saved.
        GraphicsStateStack stack = new GraphicsStateStack(new ParserOptions(true, page));
        PdfGraphicsState gs = new PdfGraphicsState();
        gs.fillColorSpace.setColor(new float[]{1, 0, 0}, 3);

        PdfGraphicsState result = stack.pop(gs, renderer);
        assertNotSame(gs, result);
        assertEquals(Color.BLACK, result.getNonstrokeColor());
        verify(renderer).drawClip(result, page, false);
        verify(renderer).setFillColor(Color.BLACK);
        // Only the first two arguments, 2 and 1f, are checked; the third can be any int.
        verify(renderer).setGraphicsState(eq(2), eq(1f), anyInt());
    }

    @Test
    void popToRestoresTheStateSavedAtThatDepth() {
        Renderer renderer = mock(Renderer.class);
        GraphicsStateStack stack = new GraphicsStateStack(new ParserOptions());
        PdfGraphicsState gs = new PdfGraphicsState();
        // Three pushes save matrix[2][0] values 0, 1 and 2 at depths 1, 2 and 3.
        for (int i = 0; i < 3; i++) {
            gs.matrix[2][0] = i;
            stack.push(gs, renderer);
        }
        gs.matrix[2][0] = 9;
        // popTo(1) pops until one save is left and returns the last state popped, which holds 1;
        // the first save, holding 0, stays on the stack.
        assertEquals(1, stack.popTo(1, gs, renderer).matrix[2][0]);
        assertEquals(1, stack.getDepth());
    }
}
