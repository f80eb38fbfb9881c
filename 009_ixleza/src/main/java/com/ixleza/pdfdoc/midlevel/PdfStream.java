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
     * The data with a FlateDecode filter undone.
     */
    public byte[] getDecodedData() {
        PdfObject filter = get("Filter");
        if (filter == null) {
            return data;
        }
        if (!(filter instanceof PdfName2) || !"FlateDecode".equals(((PdfName2) filter).getValue())) {
            throw new PdfException("unsupported stream filter: " + filter);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished() && !inflater.needsInput()) {
                out.write(buf, 0, inflater.inflate(buf));
            }
        }
        catch (DataFormatException e) {
            throw new PdfException(e.getMessage());
        }
        finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
