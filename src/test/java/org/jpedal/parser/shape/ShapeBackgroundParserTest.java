/*
 * Checks that applyBackground reads a bracketed number array and an index from the operands and
 * passes both to the graphics state, whether the index is its own operand or follows the bracket
 * inside the same one.
 */
package org.jpedal.parser.shape;

import static org.mockito.AdditionalMatchers.aryEq;
import static org.mockito.Mockito.*;

import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.parser.Operands;
import org.junit.jupiter.api.Test;

class ShapeBackgroundParserTest {

    @Test
    void readsArrayAndIndex() {
        Operands op = new Operands();
        op.add("[0.5 0.0001 1]");
        op.add("2");
        PdfGraphicsState gs = mock(PdfGraphicsState.class);
        ShapeBackgroundParser.applyBackground(op, gs);
        // 0.0001 arrives as exactly 0, since aryEq compares the floats exactly.
        verify(gs).setBackground(aryEq(new float[]{0.5f, 0, 1}));
        verify(gs).setBackgroundIndex(2);
    }

    @Test
    void singleOperandWithIndexInIt() {
        Operands op = new Operands();
        // The index 3 is read from after the closing bracket of the same operand.
        op.add("[0.25]3");
        PdfGraphicsState gs = mock(PdfGraphicsState.class);
        ShapeBackgroundParser.applyBackground(op, gs);
        verify(gs).setBackground(aryEq(new float[]{0.25f}));
        verify(gs).setBackgroundIndex(3);
    }
}
