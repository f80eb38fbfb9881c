package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfTrapSetting;
import com.ixleza.products.AtalaInternal;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * The document information dictionary (/Info).
 */
@AtalaInternal
public class DocumentInformation extends DelayableObject implements Cloneable {
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private String creator;
    private String producer;
    private DateTime creationDate;
    private DateTime modDate;
    private MidPdfTrapValue trapped = defaultTrapped();

    @PdfProperty(flags = 4)
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    @PdfProperty(flags = 4)
    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    @PdfProperty(flags = 4)
    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    @PdfProperty(flags = 4)
    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String value) {
        keywords = value;
    }

    @PdfProperty(flags = 4)
    public final String getCreator() {
        return creator;
    }

    public final void setCreator(String value) {
        creator = value;
    }

    @PdfProperty(flags = 4)
    public final String getProducer() {
        return producer;
    }

    public final void setProducer(String value) {
        producer = value;
    }

    @PdfProperty(flags = 4)
    public final DateTime getCreationDate() {
        return creationDate;
    }

    public final void setCreationDate(DateTime value) {
        creationDate = value;
    }

    @PdfProperty(flags = 4)
    public final DateTime getModDate() {
        return modDate;
    }

    public final void setModDate(DateTime value) {
        modDate = value;
    }

    @Override
    public Object clone() {
        try {
            DocumentInformation copy = (DocumentInformation) super.clone();
            copy.copyExtraEntries();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @PdfProperty(flags = 4)
    public final MidPdfTrapValue getTrapped() {
        return trapped;
    }

    public final void setTrapped(MidPdfTrapValue value) {
        trapped = value;
    }

    public static MidPdfTrapValue defaultTrapped() {
        return MidPdfTrapValue.UNSPECIFIED;
    }

    /**
     * Builds the information dictionary of document metadata; its custom fields become extra entries.
     */
    public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata) {
        DocumentInformation info = new DocumentInformation();
        info.setTitle(metadata.getTitle());
        info.setAuthor(metadata.getAuthor());
        info.setSubject(metadata.getSubject());
        info.setKeywords(metadata.getKeywords());
        info.setCreator(metadata.getCreator());
        info.setProducer(metadata.getProducer());
        info.setCreationDate(metadata.getCreationDate());
        info.setModDate(metadata.getModificationDate());
        info.setTrapped(toTrapValue(metadata.getDocumentTrapping()));
        info.getExtraEntries().putAll(metadata.getCustomFields());
        return info;
    }

    // the inverse of PdfDocumentMetadata.toPdfTrapSetting
    private static MidPdfTrapValue toTrapValue(PdfTrapSetting setting) {
        if (setting == null) {
            return defaultTrapped();
        }
        switch (setting) {
            case TRUE:
                return MidPdfTrapValue.TRUE;
            case FALSE:
                return MidPdfTrapValue.FALSE;
            case NONE:
                return MidPdfTrapValue.UNKNOWN;
            default:
                return MidPdfTrapValue.UNSPECIFIED;
        }
    }

    /**
     * Takes over every entry the other information gives a value: its fields that are set and its extra entries.
     */
    public void merge(DocumentInformation other) {
        if (other.getTitle() != null) setTitle(other.getTitle());
        if (other.getAuthor() != null) setAuthor(other.getAuthor());
        if (other.getSubject() != null) setSubject(other.getSubject());
        if (other.getKeywords() != null) setKeywords(other.getKeywords());
        if (other.getCreator() != null) setCreator(other.getCreator());
        if (other.getProducer() != null) setProducer(other.getProducer());
        if (other.getCreationDate() != null) setCreationDate(other.getCreationDate());
        if (other.getModDate() != null) setModDate(other.getModDate());
        if (other.getTrapped() != defaultTrapped()) setTrapped(other.getTrapped());
        for (Map.Entry<String, Object> e : other.getExtraEntries().entrySet()) {
            getExtraEntries().put(e.getKey(), e.getValue());
        }
    }
}
