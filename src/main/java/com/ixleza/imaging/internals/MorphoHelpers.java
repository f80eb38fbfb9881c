package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Binary morphology over 1-bit rows. Foreground is bit 0 (black in the default black-and-white palette);
 * pixels outside the region count as background.
 */
public class MorphoHelpers {
    /** A mask: its non-zero elements as offsets from its centre; ny is its last row. */
    public class MatrixRec {
        public final int ny;
        final List<int[]> points = new ArrayList<int[]>();

        public MatrixRec(IntegerMatrix matrix, int columns, int rows, int cx, int cy) {
            ny = rows - 1;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    if (matrix.getValue(column, row) != 0) {
                        points.add(new int[] { column - cx, row - cy });
                    }
                }
            }
        }
    }

    public static IntegerMatrix checkMask(IntegerMatrix mask, String message) {
        if (mask == null) {
            throw new IllegalArgumentException(message);
        }
        return mask;
    }

    private static boolean isForeground(SourceLineBuffer window, int x, int y, int width, int height) {
        return x >= 0 && y >= 0 && x < width && y < height && !BitRows.getBitBoolInRow(window.getLine(y), window.getX() + x);
    }

    /**
     * Marks as foreground in dest each pixel where every foreground-mask element lies on foreground and every
     * background-mask element on background; all other pixels become background.
     */
    public static void hitOrMiss(MatrixRec foreground, MatrixRec background, SourceLineBuffer window,
            PixelAccessor dest, int width, int height, ProgressEventHandler progress, Object sender) {
        for (int y = 0; y < height; y++) {
            byte[] row = dest.acquireScanline(y);
            for (int x = 0; x < width; x++) {
                boolean hit = true;
                for (int i = 0; hit && i < foreground.points.size(); i++) {
                    int[] p = foreground.points.get(i);
                    hit = isForeground(window, x + p[0], y + p[1], width, height);
                }
                for (int i = 0; hit && i < background.points.size(); i++) {
                    int[] p = background.points.get(i);
                    hit = !isForeground(window, x + p[0], y + p[1], width, height);
                }
                BitRows.setBitInRow(row, x, !hit);
            }
            if (progress != null) {
                progress.progress(sender, y + 1, height);
            }
        }
        dest.releaseScanline();
    }
}
