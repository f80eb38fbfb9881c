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
    protected AtalaImage performActualCommand(final AtalaImage sourceImage, final AtalaImage destIamge, final Rectangle rect, final AtomicReference<ImageResults> results) {
        final int srows = this.foregroundMask.getRows();
        final int scolumns = this.foregroundMask.getColumns();
        final MatrixRec s = this.helper.new MatrixRec(this.foregroundMask, scolumns, srows, scolumns / 2, srows / 2);
        final int srows2 = this.backgroundMask.getRows();
        final int scolumns2 = this.backgroundMask.getColumns();
        final MatrixRec s2 = this.helper.new MatrixRec(this.backgroundMask, scolumns2, srows2, scolumns2 / 2, srows2 / 2);
        PixelAccessor accessor = null;
        PixelAccessor accessor2 = null;
        try {
            accessor = sourceImage.getPixelMemory().acquirePixelAccessor();
            accessor2 = destIamge.getPixelMemory().acquirePixelAccessor();
            final int left = (int)rect.getMinX();
            final int top = (int)rect.getMinY();
            final int right = (int)rect.getWidth();
            final int bottom = (int)rect.getHeight();
            MorphoHelpers.hitOrMiss(s, s2, new com.ixleza.imaging.internals.SourceLineBuffer(accessor, left, top, 1, 1, s.ny + 1), accessor2, right, bottom, this.getProgress(), this);
        }
        finally {
            if (accessor != null) {
                accessor.dispose();
            }
            if (accessor2 != null) {
                accessor2.dispose();
            }
        }
        return null;
    }
    static {
        String[] f = new String[9];
        for (int index = 0; index < f.length; index++) {
            f[index] = decode("");
        }
        strings = f;
        supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };
    }
    // XORs each character with a repeating five-value key.
    private static String decode(final String sTemp) {
        final char[] cTemp = sTemp.toCharArray();
        for (int n3 = 0; n3 < cTemp.length; n3++) {
            final int key;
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
