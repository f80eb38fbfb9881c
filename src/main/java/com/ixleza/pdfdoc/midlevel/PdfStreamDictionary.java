package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A stream being written: its dictionary (the PdfProperty getters of the class, /Filter, /DecodeParms and /Length)
 * followed by its data. Always written as an indirect object; /Length is an indirect integer set once the data is out.
 * The data is a range of an ImageInputStream, copied as it is, or what a subclass writes in writeStream.
 */
@AtalaInternal
public class PdfStreamDictionary extends DelayableObject {
    private final ImageInputStream stream;
    private final long offset;
    private final int length;
    private final List<StreamFilter> filter = new ArrayList<>();
    private OutputIntentList decodeParms;
    private final IntegerObject lengthObject = new IntegerObject(0);

    public PdfStreamDictionary() {
        this(null, 0, -1);
    }

    public PdfStreamDictionary(ImageInputStream stream) {
        this(stream, 0, -1);
    }

    /**
     * @param length the number of bytes from offset on, or -1 for all that follow
     */
    public PdfStreamDictionary(ImageInputStream stream, long offset, int length) {
        this.stream = stream;
        this.offset = offset;
        this.length = length;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    @PdfProperty(flags = 1)
    public IntegerObject getLength() {
        return lengthObject;
    }

    @PdfProperty(flags = 4)
    public List<StreamFilter> getFilter() {
        return filter;
    }

    public static List<StreamFilter> defaultFilter() {
        return new ArrayList<>();
    }

    @PdfProperty(flags = 4)
    public OutputIntentList getDecodeParms() {
        return decodeParms;
    }

    public void setDecodeParms(OutputIntentList value) {
        decodeParms = value;
    }

    @Override
    public void toStream(ObjectEntry entry, PdfDocumentWriter writer) {
        try {
            ObjectEntry own = writer.getReference(this);
            if (own != entry || !own.isUnwritten()) {
                writeReferencedObject(this, entry, writer);
                return;
            }
            writeReferenceDefinitionBegin(this, own, writer);
            writer.getWriter().print(" <<");
            writeProperties(own, writer);
            writer.getWriter().print(" >>\nstream\n");
            writeStream(own, writer);
            writer.getWriter().print("\nendstream");
            writeReferenceDefinitionEnd(this, own, writer);
        }
        catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Writes the data: the stream range as it is.
     */
    protected void writeStream(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        ImageInputStream data = length < 0 ? stream : new SubrangeImageInputStream(stream, offset, length);
        data.seek(0);
        writeStreamContents(new ImageInputSource(data), entry, writer, filter, decodeParms, null, true);
    }

    /**
     * Pumps source into the document, through the encoders of the filters (the last filter's first) unless the
     * data is encoded already, and sets /Length.
     * @return the number of bytes written
     */
    protected long writeStreamContents(PullFilter source, ObjectEntry entry, PdfDocumentWriter writer,
            List<StreamFilter> filters, OutputIntentList parms, PdfCodecFactory codecs, boolean encoded)
            throws IOException {
        PushFilter chain = new MLImageOutputStreamWrapper(writer.getWriter().getBaseStream());
        for (int i = 0; !encoded && i < filters.size(); i++) {
            PushFilter encoder = codecs.createEncoder(filters.get(i));
            encoder.wrap(chain);
            chain = encoder;
        }
        long start = writer.getWriter().getBaseStream().getStreamPosition();
        source.copyTo(chain, 4096);
        long written = writer.getWriter().getBaseStream().getStreamPosition() - start;
        lengthObject.setIValue((int) written);
        return written;
    }
}
