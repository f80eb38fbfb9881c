/*
 * A reader moves a patternLength-run window along one row, asking the subclass at each step for a
 * start or end pattern. Found patterns enter candidates through recordCandidate, stamped with
 * currentRow. Each start is then paired with every end at or after it, decodeRow reads the runs
 * between them, and emitResult hands the values and text to both patterns of the pair. readRow
 * resets this shared state on every call.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * 一维条码识读的基类：在一行的游程宽度上滑动窗口，找起始段和结束段，
 * 再把每对起始段与结束段之间的游程交给 decodeRow 识读整个符号
 */
public abstract class LinearBarcodeReader {

    protected int readerType;
    protected int quietZoneRatio;
    protected int patternLength;
    protected float scaleFactor = 1;
    private int currentRow;
    private final ArrayList<RowSink> candidates = new ArrayList<RowSink>();

    public abstract int getSymbolCount(int width);

    public abstract boolean hasChecksum();

    public abstract double getLeftMargin();

    public abstract double getRightMargin();

    protected abstract boolean isValidStart(int imageWidth, int[] pm, int l, int smallestOne);

    protected abstract int decodeLeft(int imageWidth, int imageHeight, int row, int[] pm, int l, int from, int smallestOne, int smallestOnes, int backup);

    protected abstract boolean isValidEnd(int imageWidth, int[] pm, int l, int smallestOne);

    protected abstract int decodeRight(int imageWidth, int imageHeight, int row, int[] pm, int l, int from, int smallestOne, int smallestOnes, int backup, int backupSmallestOnes);

    protected abstract int[] advance(int[] pm, int l, int smallestSum, int smallestOnes);

    public abstract void decodeRow(int width, int[] pms, RowSink leftSink, RowSink rightSink);

    public abstract String encodeText(String text);

    public int getDataLength(String encodingData) {
        return -1;
    }

    protected void setScaleFactor(float factor) {
        this.scaleFactor = factor;
    }

    /*
     * 识读一行：pm 是该行的游程宽度，pm[0] 为左侧空白区，条从奇数位置开始。
     * 返回本行找到的起始段和结束段，识读出的符号已交给它们
     */
    public ArrayList<RowSink> readRow(int row, int imageHeight, int[] pm) {
        candidates.clear();
        currentRow = row;
        int imageWidth = pm.length;
        if (imageWidth < patternLength + 2)
            return new ArrayList<RowSink>();

        int l = 1;
        // from is the pixel offset of run l, the sum of all earlier runs, so it starts just after
        // pm[0].
        int from = pm[0];
        int sum = 0;
        for (int i = 0; i < patternLength; i++)
            sum += pm[l + i];
        // backup is threaded through the decode and advance calls, and each call returns the value
        // for the next step.
        int backup = Integer.MAX_VALUE;

        while (true) {
            if (isValidStart(imageWidth, pm, l, sum))
                backup = decodeLeft(imageWidth, imageHeight, row, pm, l, from, sum, sum, backup);
            if (isValidEnd(imageWidth, pm, l, sum))
                backup = decodeRight(imageWidth, imageHeight, row, pm, l, from, sum, sum, backup, backup);
            // Stops when no run lies past the one that follows the window; for example, 10 runs
            // with patternLength 6 stop at l = 3.
            if (l + patternLength + 1 >= imageWidth)
                break;
            from += pm[l] + pm[l + 1];
            // advance returns the new l, the window sum and backup, in that order.
            int[] next = advance(pm, l, sum, backup);
            l = next[0];
            sum = next[1];
            backup = next[2];
        }

        // 每个起始段与其后的结束段之间若正好是整数个符号，就识读整个符号
        ArrayList<RowSink> found = new ArrayList<RowSink>(candidates);
        for (RowSink left : found) {
            if (!left.left)
                continue;
            for (RowSink right : found) {
                if (right.left || right.index < left.index)
                    continue;
                // width counts runs from the start pattern through the end pattern's last run; for
                // example, a start at 1 and an end at 41 with 7 runs give 47 runs, pm[1] to
                // pm[47].
                int width = right.index + right.barCount - left.index;
                if (getSymbolCount(width) > 0)
                    decodeRow(width, Arrays.copyOfRange(pm, left.index, left.index + width), left, right);
            }
        }
        return found;
    }

    protected void recordCandidate(int imageWidth, int imageHeight, int[] pm, int l, int barCount, int from, int code, boolean left, int smallestOne) {
        // x is the pixel offset scaled and rounded; for example, from 120 with scaleFactor 0.5
        // gives 60.
        candidates.add(new RowSink(currentRow, l, barCount, Math.round(from * scaleFactor), left));
    }

    /*
     * 把一个符号的数值交给两端；数值都可区分时再由 encodeText 转换为文本
     */
    protected void emitResult(ArrayList<Integer> values, RowSink leftSink, RowSink rightSink) {
        ArrayList<Integer> result = new ArrayList<Integer>(values);
        String text = null;
        // Any 0xFFFF leaves text null; otherwise each value becomes one char of the string handed
        // to encodeText.
        if (!result.contains(0xFFFF)) {
            StringBuilder raw = new StringBuilder();
            for (int value : result)
                raw.append((char) value);
            text = encodeText(raw.toString());
        }
        leftSink.add(result, text);
        rightSink.add(result, text);
    }
}
