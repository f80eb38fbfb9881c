package com.ixleza.imaging.imageprocessing.filters;

/**
 * A matrix of integers, such as a morphology mask, given row by row.
 */
public class IntegerMatrix {
    private final int[][] values;

    public IntegerMatrix(int[][] values) {
        this.values = new int[values.length][];
        for (int row = 0; row < values.length; row++) {
            this.values[row] = values[row].clone();
        }
    }

    public int getColumns() {
        return values.length == 0 ? 0 : values[0].length;
    }

    public int getRows() {
        return values.length;
    }

    public int getValue(int column, int row) {
        return values[row][column];
    }
}
