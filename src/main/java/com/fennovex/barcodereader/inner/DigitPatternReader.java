/*
 * Decodes a row of bar and space widths as a digit symbol made of a 14-element start segment,
 * 10-element data pairs and a 13-element end segment. Each segment is classified by marking the
 * widest bars and the widest spaces, then looking each resulting five-character pattern up in a
 * shared table. isValidStart, decodeLeft, isValidEnd, decodeRight and advance serve the base
 * class's window scan, while decodeRow walks one complete run of widths from start to end and
 * emits the digits. The scratch arrays are per-instance fields reused by every call, so one
 * instance cannot decode two rows at once.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * 数字对条码识读：起始段14个单元，每对数字由10个单元编码，结束段13个单元
 */
public class DigitPatternReader extends LinearBarcodeReader {

    /**
     * Entry i is the pattern for digit i; it is filled once in the static block.
     */
    private static String[] codes;
    /**
     * Reverse of codes, mapping a pattern to its digit; a duplicate pattern keeps the later index.
     */
    private static Hashtable<String, Integer> codeIndex;
    private char[] digitBits = new char[14];
    private char[] leftBits = new char[5];
    private char[] rightBits = new char[5];
    /**
     * Copy of the segment widths, so chosen elements can be set to -1 without altering the
     * caller's array.
     */
    private int[] widths = new int[14];
    /**
     * Digits gathered by decodeRow; it is cleared at the start of each row.
     */
    private ArrayList<Integer> digits = new ArrayList<Integer>();
    private boolean checksumEnabled;

    public DigitPatternReader(boolean checksum, float factor) {
        this.checksumEnabled = checksum;
        this.readerType = 6;
        this.quietZoneRatio = 2;
        this.patternLength = 14;
        this.setScaleFactor(factor);
    }

    @Override
    public int getSymbolCount(int width) {
        // Accepts only totals of at least 17 that end in 7; for example 47 gives (47 - 27) / 5 =
        // 4.
        if (width >= 17 && width % 10 == 7)
            return (width - 27) / 5;
        else
            return -1;
    }

    @Override
    public boolean hasChecksum() {
        return checksumEnabled;
    }

    @Override
    public int getDataLength(String encodingData) {
        // With the checksum on, the trailing check digit is not counted as data.
        return !checksumEnabled ? -1 : encodingData.length() - 1;
    }

    @Override
    public double getLeftMargin() {
        return 0;
    }

    @Override
    public double getRightMargin() {
        return 0;
    }

    @Override
    protected boolean isValidStart(int imageWidth, int[] pm, int l, int smallestOne) {
        // The 14-element window must fit in the row, the element before it must be wide enough to
        // be a quiet zone (unless l is 1), and the element right after it must be under half of
        // smallestOne.
        return l < imageWidth - 14 && (l == 1 || smallestOne < pm[l - 1] * this.quietZoneRatio) && pm[l + 14] < smallestOne / 2;
    }

    @Override
    protected int decodeLeft(int imageWidth, int imageHeight, int row, int[] pm, int l, int from, int smallestOne, int smallestOnes, int backup) {
        int code = decodePattern(pm, l, 13 + 1, 18, smallestOnes, 256, 511);
        if (code != -1) {
            // Keeps only the bar digit; for example code 311 = 256 + 3*16 + 7 gives 3, and an
            // undecidable 10 is dropped by the next test.
            code = (code - 256) / 16;
            if (code < 10) {
                recordCandidate(imageWidth, imageHeight, pm, l, 13 + 1, from, code, true, smallestOne);
                // backup holds the smallest window sum among accepted candidates and goes back to
                // the caller.
                if (smallestOnes < backup)
                    backup = smallestOnes;
            }
        }

        return backup;
    }

    @Override
    protected boolean isValidEnd(int imageWidth, int[] pm, int l, int smallestOne) {
        int pmRightEnd = smallestOne - pm[l + 12 + 1];
        return pm[l - 1] < pmRightEnd / 2 && (l == imageWidth - 14 || pmRightEnd < pm[l + 12 + 1] * this.quietZoneRatio);
    }

    @Override
    protected int decodeRight(int imageWidth, int imageHeight, int row, int[] pm, int l, int from, int smallestOne, int smallestOnes, int backup, int backupSmallestOnes) {
        // The element at l + 13 is subtracted, so the unit estimate covers only the 13 end
        // elements.
        int code = decodePattern(pm, l, 12 + 1, 18, smallestOnes - pm[l + 12 + 1], 512, 767);
        if (code != -1) {
            // Keeps only the space digit of the end segment.
            code = (code - 512) % 16;
            if (code < 10) {
                recordCandidate(imageWidth, imageHeight, pm, l, 12 + 1, from, code, false, smallestOne);
                if (smallestOnes < backup)
                    backup = smallestOnes;
            }
        }

        return backup;
    }

    @Override
    protected int[] advance(int[] pm, int l, int smallestSum, int smallestOnes) {
        // Slides the window by one bar/space pair; for example, from l = 3 it drops pm[3] and
        // pm[4] and adds pm[17] and pm[18].
        smallestSum -= pm[l] + pm[l + 1];
        l += 2;
        smallestSum += pm[l + 12] + pm[l + 12 + 1];
        return new int[]{l, smallestSum, smallestOnes};
    }

    @Override
    public void decodeRow(int width, int[] pms, RowSink leftSink, RowSink rightSink) {
        // -1 tells decodePattern to sum the widths itself, because the row comes without a
        // precomputed sum.
        int code = decodePattern(pms, 0, 13 + 1, 18, -1, 256, 511);
        if (code < 256 || code >= 512)
            return;
        digits.clear();
        int firstDigit = (code - 256) / 16;
        int secondDigit = (code - 256) % 16;
        // An undecidable digit (10) is stored as 0xFFFF.
        if (firstDigit == 10)
            firstDigit = 0xFFFF;
        digits.add(firstDigit);
        if (secondDigit == 10)
            secondDigit = 0xFFFF;
        digits.add(secondDigit);
        int index = 13 + 1;

        // Data pairs are taken while more than 13 elements remain; for width 47, two pairs leave
        // 47 - 34 = 13 for the end segment.
        while (width - index > 13) {
            code = decodePattern(pms, index, 9 + 1, 6 + 8, -1, 0, 255);
            if (code < 0 || code >= 256)
                return;
            firstDigit = code / 16;
            secondDigit = code % 16;
            if (firstDigit == 10)
                firstDigit = 0xFFFF;
            digits.add(firstDigit);
            if (secondDigit == 10)
                secondDigit = 0xFFFF;
            digits.add(secondDigit);
            index += 9 + 1;
        }

        // Any remainder other than exactly 13 drops the row without output.
        if (width - index == 12 + 1) {
            code = decodePattern(pms, index, 12 + 1, 18, -1, 512, 767);
            if (code >= 512 && code < 768) {
                code -= 512;
                firstDigit = code / 16;
                secondDigit = code % 16;
                if (firstDigit == 10)
                    firstDigit = 0xFFFF;
                digits.add(firstDigit);
                if (secondDigit == 10)
                    secondDigit = 0xFFFF;
                digits.add(secondDigit);
                emitResult(digits, leftSink, rightSink);
            }
        }
    }

    private boolean isValidChecksum(String encodeText) {
        // The text holds digit values, not '0'..'9' characters, because encodeText converts them
        // only after this check.
        int d3 = 0;
        int d1 = 0;
        char c = encodeText.charAt(encodeText.length() - 1);

        for (int i = encodeText.length() - 2; i >= 0; i -= 2)
            d3 += encodeText.charAt(i);

        for (int i = encodeText.length() - 3; i >= 0; i -= 2)
            d1 += encodeText.charAt(i);

        // Digits alternate in weight 3 and 1 going left from the check digit; for 1,2,3,c, d3 = 3
        // + 1 = 4 and d1 = 2, so 2 + 12 + c must be a multiple of 10, which gives c = 6.
        return (d1 + d3 * 3 + c) % 10 == 0;
    }

    /*
     * 返回值：条对应的数字*16 + 空对应的数字，无法区分时数字记为10；
     * 起始段再加256，结束段再加512；识读失败返回-1
     */
    private int decodePattern(int[] pm, int l, int barCount, int unitBarCount, int smallestSum, int add, int max) {
        int pmSum = 0;
        int code;
        // -1 means the caller gave no sum, so it is computed from the segment's own elements.
        if (smallestSum == -1) {
            for (int i = 0; i < barCount; i++)
                pmSum += pm[l + i];
            smallestSum = pmSum;
        }

        // 由总宽度估算单元宽度的基准
        int minSum = smallestSum * 3 / (unitBarCount * 2);

        // For example, a sum of 180 over 18 units gives 180*3/36 = 15, so an element under 5 or
        // over 60 rejects the segment.
        for (int i = 0; i < barCount; i++)
            if (pm[l + i] < minSum / 3 || pm[l + i] > minSum * 4)
                return -1;

        for (int i = 0; i < barCount; i++) {
            widths[i] = pm[l + i];
            digitBits[i] = '0';
        }

        // 偶数位置上最宽的2个（结束段为3个）单元标记为1，其余为0
        int maxIndex = 0;
        int secondMax = 0;
        // The end segment marks 3 wide bars, one of which must be its required wide element at
        // position 10.
        byte maxCount = (byte) (barCount != 13 ? 2 : 3);
        for (int i = 0; i < maxCount; i++) {
            maxIndex = 0;
            secondMax = 0;

            for (int j = 0; j < barCount; j += 2) {
                // The strict comparison keeps the first of equal widths, and setting the chosen
                // one to -1 stops it being picked twice.
                if (widths[j] > secondMax) {
                    secondMax = widths[j];
                    maxIndex = j;
                }
            }

            widths[maxIndex] = -1;
            digitBits[maxIndex] = '1';
        }

        // 剩余单元中还有与最后选中的宽度相同的，说明宽窄无法区分
        boolean evened = false;

        // An unchosen bar as wide as the last chosen one means the bars cannot be told apart, so
        // their digit becomes 10.
        for (int i = 0; i < barCount; i += 2) {
            if (widths[i] == secondMax)
                evened = true;
        }

        // 奇数位置上最宽的2个单元标记为1
        for (int i = 0; i < 2; i++) {
            maxIndex = 0;
            secondMax = 0;

            for (int j = 1; j < barCount; j += 2) {
                if (widths[j] > secondMax) {
                    secondMax = widths[j];
                    maxIndex = j;
                }
            }

            widths[maxIndex] = -1;
            digitBits[maxIndex] = '1';
        }

        boolean odded = false;

        for (int i = 1; i < barCount; i += 2) {
            if (widths[i] == secondMax)
                odded = true;
        }

        if (barCount == 13 + 1) {
            // 起始段的前4个单元必须都是窄单元，其后10个单元为数据
            for (int i = 0; i < 4; i++) {
                if (digitBits[i] != '0')
                    return -1;
            }
            // Moves the 10 data bits to positions 0..9 so that every segment type is paired the
            // same way below.
            for (int i = 4; i < 14; i++)
                digitBits[i - 4] = digitBits[i];
        } else if (barCount == 13) {
            // 结束段最后三个单元必须是宽、窄、窄
            if (digitBits[10] != '1' || digitBits[11] != '0' || digitBits[12] != '0')
                return -1;
        }

        int firstCode, secondCode;

        // Bars (even positions) form the first digit's pattern and spaces (odd positions) form the
        // second's.
        for (int i = 0; i < 10; i += 2) {
            leftBits[i / 2] = digitBits[i];
            rightBits[i / 2] = digitBits[i + 1];
        }

        String left = new String(leftBits);
        String right = new String(rightBits);

        if (evened)
            firstCode = 10;
        else if (codeIndex.containsKey(left))
            firstCode = codeIndex.get(left);
        else
            return -1;

        if (odded)
            secondCode = 10;
        else if (codeIndex.containsKey(right))
            secondCode = codeIndex.get(right);
        else
            return -1;

        // For example, bar digit 3 and space digit 7 give 55, which becomes 311 for a start
        // segment.
        code = firstCode * 16 + secondCode;

        if (barCount == 13 + 1)
            code += 256;
        else if (barCount == 12 + 1)
            code += 512;

        return code;
    }

    // 启用校验时先检查校验位，然后把数值转换为数字字符
    @Override
    public String encodeText(String text) {
        // null signals a failed checksum.
        if (this.checksumEnabled && !this.isValidChecksum(text))
            return null;

        String digitText = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Adding 48 turns digit value 5 into the character '5'.
            digitText += (char) (48 + c);
        }
        return digitText;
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
                    key = 59;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // codes must be filled before codeIndex, which is built from it.
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        codes = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            codes[i] = decode(encoded[i]);
        codeIndex = new Hashtable<String, Integer>();
        for (int i = 0; i < codes.length; i++)
            codeIndex.put(codes[i], i);
    }
}
