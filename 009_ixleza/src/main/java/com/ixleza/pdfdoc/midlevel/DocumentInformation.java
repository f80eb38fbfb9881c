package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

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
}
