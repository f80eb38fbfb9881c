/*
 * Fixed-size, mutable table of colours that indexed pixels refer to; entries are replaced one at a
 * time, and getClosestPaletteIndex maps any colour back to its nearest entry.
 */
package com.ixleza.imaging;

/**
 * A colour table for indexed images.
 */
public class Palette implements Cloneable {
    private Color[] entries;

    public Palette(int colors) {
        // Every entry starts as opaque black.
        entries = new Color[colors];
        for (int i = 0; i < colors; i++) {
            entries[i] = new Color(0, 0, 0);
        }
    }

    /**
     * A standard palette: two entries (black, white) or 256 grays.
     */
    public Palette(PaletteType type) {
        this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
        // Two entries give step 255, so black then white; 256 entries give step 1, so entry i is
        // gray i.
        int step = 255 / (entries.length - 1);
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Color(i * step, i * step, i * step);
        }
    }

    public int getColors() {
        return entries.length;
    }

    public Color getEntry(int index) {
        return entries[index];
    }

    public void setEntry(int index, Color color) {
        entries[index] = color;
    }

    /**
     * Picks the smallest squared RGB distance and ignores alpha; the strict comparison keeps the
     * lowest index on ties, and an exact match ends the search.
     */
    public int getClosestPaletteIndex(Color color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < entries.length; i++) {
            Color e = entries[i];
            int dr = e.getR() - color.getR();
            int dg = e.getG() - color.getG();
            int db = e.getB() - color.getB();
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
                if (d == 0) {
                    break;
                }
            }
        }
        return best;
    }

    @Override
    public Palette clone() {
        Palette copy = new Palette(entries.length);
        // The new array holds the same Color objects, whose only state is a final int.
        System.arraycopy(entries, 0, copy.entries, 0, entries.length);
        return copy;
    }
}
