package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A sound stream: its samples with their rate (/R), channels (/C), bits per sample (/B) and encoding (/E).
 */
@AtalaInternal
public class MLPdfSoundStream {
    private double r;
    private int c = 1;
    private int b = 8;
    private MLSoundEncodingFormat e = MLSoundEncodingFormat.RAW;
    private ImageInputStream stream;

    public double getR() {
        return r;
    }

    public void setR(double r) {
        this.r = r;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public MLSoundEncodingFormat getE() {
        return e;
    }

    public void setE(MLSoundEncodingFormat e) {
        this.e = e;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void setStream(ImageInputStream stream) {
        this.stream = stream;
    }

    /**
     * A filter chain that yields the samples from their start.
     */
    public PullFilter buildDecodableStream() {
        try {
            stream.seek(0);
        } catch (IOException ex) {
            throw new PdfException(ex.getMessage());
        }
        return new ImageInputSource(stream);
    }
}
