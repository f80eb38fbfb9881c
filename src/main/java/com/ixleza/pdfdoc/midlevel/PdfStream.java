/*
 * Keeps a stream's dictionary entries and its stored data. On request it undoes the one encoding
 * it supports: a single FlateDecode filter, optionally followed by a PNG row predictor taken from
 * /DecodeParms. Decoding is redone on every call, and getDecodedData leaves the stored data
 * unchanged.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A PDF stream: its dictionary and its data as stored in the file.
 */
@AtalaInternal
public class PdfStream extends PdfDictionary {
    private byte[] data;

    public PdfStream(byte[] data) {
        this.data = data;
    }

    public PdfStream(PdfDictionary dictionary, byte[] data) {
        // Takes over the given dictionary's entries, while the data stays as stored in the file,
        // still encoded.
        getEntries().putAll(dictionary.getEntries());
        this.data = data;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.STREAM;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * The data with a FlateDecode filter (and a PNG predictor of its DecodeParms) undone.
     */
    public byte[] getDecodedData() {
        PdfObject filter = get("Filter");
        if (filter == null) {
            // Unfiltered data is returned as the stored array itself, not a copy.
            return data;
        }
        // Filter arrays and any filter name other than FlateDecode are rejected.
        if (!(filter instanceof PdfNameObject) || !"FlateDecode".equals(((PdfNameObject) filter).getValue())) {
            throw new PdfException("unsupported stream filter: " + filter);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            // Stops when the deflate stream ends or the input runs out, so truncated data yields
            // what was inflated so far.
            while (!inflater.finished() && !inflater.needsInput()) {
                out.write(buf, 0, inflater.inflate(buf));
            }
        }
        catch (DataFormatException e) {
            throw new PdfException(e.getMessage());
        }
        finally {
            // end() frees the inflater's native memory, also when inflating fails.
            inflater.end();
        }
        PdfObject parms = get("DecodeParms");
        PdfObject predictor = parms instanceof PdfDictionary ? ((PdfDictionary) parms).get("Predictor") : null;
        // Without a predictor of 10 or more, the inflated bytes are returned as they are.
        if (!(predictor instanceof PdfNumber) || ((PdfNumber) predictor).getIValue() < 10) {
            return out.toByteArray();
        }
        PdfObject columns = ((PdfDictionary) parms).get("Columns");
        return undoPngPredictor(out.toByteArray(), columns instanceof PdfNumber ? ((PdfNumber) columns).getIValue() : 1);
    }

    /**
     * Undoes PNG row predictors on rows of width bytes, each led by its predictor type.
     */
    private static byte[] undoPngPredictor(byte[] in, int width) {
        // Each row is a type byte plus width data bytes, and a trailing partial row is dropped, so
        // 10 bytes with width 2 give 3 rows.
        int rows = in.length / (width + 1);
        byte[] out = new byte[rows * width];
        for (int r = 0; r < rows; r++) {
            int type = in[r * (width + 1)];
            for (int i = 0; i < width; i++) {
                int at = r * width + i;
                // Neighbours come from the already decoded output, one byte per step, and count as
                // 0 past the top or left edge.
                int left = i > 0 ? out[at - 1] & 0xFF : 0;
                int up = r > 0 ? out[at - width] & 0xFF : 0;
                int upLeft = i > 0 && r > 0 ? out[at - width - 1] & 0xFF : 0;
                int predicted;
                switch (type) {
                    case 1:
                        predicted = left;
                        break;
                    case 2:
                        predicted = up;
                        break;
                    case 3:
                        predicted = (left + up) / 2;
                        break;
                    case 4:
                        int p = left + up - upLeft;
                        int pa = Math.abs(p - left);
                        int pb = Math.abs(p - up);
                        int pc = Math.abs(p - upLeft);
                        // Picks the neighbour nearest left + up - upLeft, preferring left and then
                        // up on ties.
                        predicted = pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
                        break;
                    default:
                        // Type 0 and unknown types add nothing, so the row is copied as it is.
                        predicted = 0;
                        break;
                }
                // The byte cast wraps the sum modulo 256. With width 2, rows [2 5 7] and [2 1 1]
                // decode to 5 7 and 6 8.
                out[at] = (byte) (in[r * (width + 1) + 1 + i] + predicted);
            }
        }
        return out;
    }
}
