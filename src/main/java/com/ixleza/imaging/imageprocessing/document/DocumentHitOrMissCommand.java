/*
 * Runs a binary hit-or-miss transform over a rectangle of a 1-bit indexed image, using a
 * foreground mask and a background mask of identical size. Masks come from the two-argument
 * constructor or the setters, each passed through MorphoHelpers.checkMask with a label from the
 * string table. verifyProperties rejects missing, empty or mismatched masks, and
 * performActualCommand relies on both masks being set. That method anchors each mask at its
 * centre, acquires pixel accessors on the source and destination, hands the rectangle to
 * MorphoHelpers.hitOrMiss and disposes the accessors afterwards.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.MorphoHelpers.MatrixRec;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Binary morphological hit or miss operation with masks indicating those pixels that should match
 * ones forground and background.
 */
public class DocumentHitOrMissCommand extends ImageRegionCommand {
    IntegerMatrix foregroundMask;
    IntegerMatrix backgroundMask;
    MorphoHelpers helper;
    private static PixelFormat[] supportedFormats;
    private static final String[] strings;
    /**
     * Leaves both masks null, so verifyProperties throws until both setters have been called.
     */
    public DocumentHitOrMissCommand() {
        this.helper = new MorphoHelpers();
        ImagingProduct.checkLicense();
        this.foregroundMask = null;
        this.backgroundMask = null;
    }
    public DocumentHitOrMissCommand(final IntegerMatrix fgMatrix, final IntegerMatrix bgMatrix) {
        this.helper = new MorphoHelpers();
        ImagingProduct.checkLicense();
        this.foregroundMask = MorphoHelpers.checkMask(fgMatrix, DocumentHitOrMissCommand.strings[7]);
        this.backgroundMask = MorphoHelpers.checkMask(bgMatrix, DocumentHitOrMissCommand.strings[6]);
    }
    public IntegerMatrix getForegroundMask() {
        return this.foregroundMask;
    }
    /**
     * Stores whatever checkMask returns rather than value itself; each setter and constructor
     * argument uses its own label from the string table.
     */
    public void setForegroundMask(final IntegerMatrix value) {
        this.foregroundMask = MorphoHelpers.checkMask(value, DocumentHitOrMissCommand.strings[8]);
    }
    public IntegerMatrix getBackgroundMask() {
        return this.backgroundMask;
    }
    public void setBackgroundMask(final IntegerMatrix value) {
        this.backgroundMask = MorphoHelpers.checkMask(value, DocumentHitOrMissCommand.strings[0]);
    }
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return DocumentHitOrMissCommand.supportedFormats;
    }
    @Override
    protected void verifyProperties(final AtalaImage image) {
        // The checks run in this order, so a null mask is reported before any size problem. A 3x3
        // foreground with a 3x5 background passes the zero checks and fails at the column
        // comparison.
        if (this.foregroundMask == null || this.backgroundMask == null) {
            throw new IllegalArgumentException(DocumentHitOrMissCommand.strings[3]);
        }
        if (this.foregroundMask.getColumns() == 0 || this.backgroundMask.getColumns() == 0) {
            throw new IllegalArgumentException(DocumentHitOrMissCommand.strings[5]);
        }
        if (this.foregroundMask.getRows() == 0 || this.backgroundMask.getRows() == 0) {
            throw new IllegalArgumentException(DocumentHitOrMissCommand.strings[2]);
        }
        if (this.foregroundMask.getColumns() != this.backgroundMask.getColumns()) {
            throw new IllegalArgumentException(DocumentHitOrMissCommand.strings[4]);
        }
        if (this.foregroundMask.getRows() != this.backgroundMask.getRows()) {
            throw new IllegalArgumentException(DocumentHitOrMissCommand.strings[1]);
        }
    }
    @Override
    protected AtalaImage performActualCommand(final AtalaImage sourceImage, final AtalaImage destImage, final Rectangle rect, final AtomicReference<ImageResults> results) {
        final int fgRows = this.foregroundMask.getRows();
        final int fgColumns = this.foregroundMask.getColumns();
        // The anchor is the integer middle of the mask. A mask of 5 columns and 3 rows anchors at
        // column 2, row 1, while an even width of 4 anchors at column 2, right of centre.
        final MatrixRec foreground = this.helper.new MatrixRec(this.foregroundMask, fgColumns, fgRows, fgColumns / 2, fgRows / 2);
        final int bgRows = this.backgroundMask.getRows();
        final int bgColumns = this.backgroundMask.getColumns();
        final MatrixRec background = this.helper.new MatrixRec(this.backgroundMask, bgColumns, bgRows, bgColumns / 2, bgRows / 2);
        PixelAccessor sourceAccessor = null;
        PixelAccessor destAccessor = null;
        try {
            sourceAccessor = sourceImage.getPixelMemory().acquirePixelAccessor();
            destAccessor = destImage.getPixelMemory().acquirePixelAccessor();
            // The rectangle's origin positions the source line buffer, and its width and height go
            // to hitOrMiss together with the destination accessor.
            final int left = (int)rect.getMinX();
            final int top = (int)rect.getMinY();
            final int width = (int)rect.getWidth();
            final int height = (int)rect.getHeight();
            MorphoHelpers.hitOrMiss(foreground, background, new com.ixleza.imaging.internals.SourceLineBuffer(sourceAccessor, left, top, 1, 1, foreground.ny + 1), destAccessor, width, height, this.getProgress(), this);
        }
        finally {
            // The null checks cover a failure while acquiring either accessor, and disposal still
            // runs when hitOrMiss throws.
            if (sourceAccessor != null) {
                sourceAccessor.dispose();
            }
            if (destAccessor != null) {
                destAccessor.dispose();
            }
        }
        // Output reaches the caller through destImage's pixel memory, written via destAccessor,
        // rather than through the returned value.
        return null;
    }
    static {
        String[] f = new String[9];
        // The nine entries cover indices 0 through 8, which the constructor, setters and
        // verifyProperties use.
        for (int index = 0; index < f.length; index++) {
            f[index] = decode("");
        }
        strings = f;
        // Only 1-bit indexed images are listed, since the masks are matched against binary pixels.
        supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };
    }
    // XORs each character with a repeating five-value key.
    private static String decode(final String sTemp) {
        final char[] cTemp = sTemp.toCharArray();
        for (int n3 = 0; n3 < cTemp.length; n3++) {
            final int key;
            // The key cycles with the position modulo 5, so the output keeps the input's length
            // and each character is changed on its own. Interning returns a shared instance for
            // equal results.
            switch (n3 % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 8;
                    break;
            }
            cTemp[n3] = (char) (cTemp[n3] ^ key);
        }
        return new String(cTemp).intern();
    }
}
