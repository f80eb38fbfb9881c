/*
 * Records where a pattern was found and gathers what emitResult passes to it, one add for each
 * decoded symbol.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.List;

/*
 * 行上找到的起始段或结束段；经过它的符号识读结果交给它收集
 */
public class RowSink {

    final int row;
    final int index;
    final int barCount;
    final int x;
    final boolean left;
    private final ArrayList<List<Integer>> values = new ArrayList<List<Integer>>();
    private final ArrayList<String> texts = new ArrayList<String>();

    RowSink(int row, int index, int barCount, int x, boolean left) {
        this.row = row;
        this.index = index;
        this.barCount = barCount;
        this.x = x;
        this.left = left;
    }

    void add(List<Integer> result, String text) {
        values.add(result);
        // texts grows only for non-null text, so texts and values need not line up by index.
        if (text != null)
            texts.add(text);
    }

    public int getRow() {
        return row;
    }

    public int getX() {
        return x;
    }

    /* 每次识读得到的数值，无法区分的记为0xFFFF */
    public List<List<Integer>> getValues() {
        // Returns the internal list itself, not a copy.
        return values;
    }

    /* 数值都可区分且通过校验时得到的文本 */
    public List<String> getTexts() {
        return texts;
    }
}
