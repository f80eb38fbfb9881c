/*
 * Reads a single 7-element symbol by classing each element as narrow (1) or wide (2) against a
 * module size taken from the total width. The seven classes are read as a decimal number, and an
 * instance table maps that number to a symbol index. Only the start side of the base-class scan
 * decodes: decodeLeft records each hit as both a left and a right candidate, isValidEnd always
 * rejects, and decodeRight returns backup unchanged. decodeRow decodes from offset 0 and emits one
 * value.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * 由7个单元组成的单个符号识读，结果通过查表得到
 */
public class ShortCodeReader extends LinearBarcodeReader {

    /**
     * Built per instance from codeValues, mapping a 1/2 digit number to its position.
     */
    private Hashtable<Integer, Integer> valueIndex;
    private static final String[] symbols;
    private static int[] codeValues;

    public ShortCodeReader(float factor) {
        // Must run first, because decodeDigits reads valueIndex.
        this.buildIndex();
        this.readerType = 9;
        this.quietZoneRatio = 2;
        this.patternLength = 7;
        this.setScaleFactor(factor);
    }

    private void buildIndex() {
        valueIndex = new Hashtable<Integer, Integer>();
        for (int i = 0; i < codeValues.length; i++) {
            valueIndex.put(codeValues[i], i);
        }
    }

    @Override
    public int getSymbolCount(int width) {
        return width == 7 ? 1 : -1;
    }

    @Override
    public boolean hasChecksum() {
        return false;
    }

    @Override
    public double getLeftMargin() {
        return 1;
    }

    @Override
    public double getRightMargin() {
        return 1;
    }

    @Override
    protected boolean isValidStart(int imageWidth, int[] pm, int l, int smallestOne) {
        // Needs a quiet zone before the window, and, unless the window ends at the row edge, an
        // element after it wider than half of smallestOne.
        return (l == 1 || smallestOne < pm[l - 1] * this.quietZoneRatio) && (l == imageWidth - 8 || pm[l + 7] > smallestOne / 2);
    }

    @Override
    protected int decodeLeft(int imageWidth, int imageHeight, int row, int[] pm, int l, int from, int smallestOne, int smallestOnes, int backup) {
        int code = decodeDigits(pm, l, 7, 12);
        if (code != -1) {
            recordCandidate(imageWidth, imageHeight, pm, l, 7, from, code, true, smallestOne);
            if (smallestOnes < backup)
                backup = smallestOnes;
            // The same code is recorded a second time as a right candidate, since isValidEnd never
            // accepts one.
            recordCandidate(imageWidth, imageHeight, pm, l, 7, from, code, false, smallestOne);
            if (smallestOnes < backup)
                backup = smallestOnes;
        }

        return backup;
    }

    @Override
    protected boolean isValidEnd(int imageWidth, int[] pm, int l, int smallestOne) {
        return false;
    }

    @Override
    protected int decodeRight(int imageWidth, int imageHeight, int row, int[] pm, int l, int from, int smallestOne, int smallestOnes, int backup, int backupSmallestOnes) {
        return backup;
    }

    @Override
    protected int[] advance(int[] pm, int l, int smallestSum, int smallestOnes) {
        // The window is l..l+6, so from l = 0 it drops pm[0] and pm[1] and adds pm[7] and pm[8].
        smallestSum -= pm[l] + pm[l + 1];
        l += 2;
        smallestSum += pm[l + 5] + pm[l + 5 + 1];
        return new int[]{l, smallestSum, smallestOnes};
    }

    @Override
    public void decodeRow(int width, int[] pms, RowSink leftSink, RowSink rightSink) {
        int code = decodeDigits(pms, 0, 7, 12);
        if (code != -1) {
            ArrayList<Integer> values = new ArrayList<Integer>(1);
            values.add(code);
            emitResult(values, leftSink, rightSink);
        }
    }

    /*
     * 每个单元按宽窄记为1或2，依次组成十进制数后查表
     */
    private int decodeDigits(int[] pm, int l, int barCount, int unitBarCount) {
        int moduleCount = 0;
        for (int i = 0; i < barCount; i++) {
            moduleCount += pm[l + i];
        }

        // A total under 40 is rejected as too small to class reliably.
        if (moduleCount < 40)
            return -1;

        // For example, widths 8,8,15,8,8,8,5 sum to 60, giving a module of 10 and val 1121111;
        // widths under 2 or over 40 reject the symbol.
        int moduleSize = moduleCount / (barCount - 1);
        int val = 0;

        for (int i = 0; i < barCount; i++) {
            val *= 10;

            if (pm[l + i] < moduleSize / 4 || pm[l + i] > moduleSize * 4)
                return -1;
            else if (pm[l + i] <= moduleSize)
                val += 1;
            else
                val += 2;
        }

        if (valueIndex.containsKey(val))
            return valueIndex.get(val);
        else
            return -1;
    }

    @Override
    public String encodeText(String text) {
        // The first character of text is used as a numeric index into symbols[0], and symbols[1]
        // is put in front of it.
        return symbols[1] + symbols[0].charAt(text.charAt(0));
    }

    // 还原混淆存储的字符串
    private static String decode(String text) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] encoded = {"", ""};
        symbols = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            symbols[i] = decode(encoded[i]);
        // Static initialisation runs before any constructor, so codeValues is set before
        // buildIndex reads it.
        codeValues = new int[]{};
    }
}
