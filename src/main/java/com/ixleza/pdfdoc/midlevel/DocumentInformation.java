/*
 * Holds the document's descriptive strings, dates and trap state as PdfProperty getters that
 * DelayableObject writes and reads by reflection. Every entry carries flag 4, so a null entry is
 * left out, and Trapped is also left out while it equals defaultTrapped.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfTrapSetting;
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
    /**
     * Starts as UNSPECIFIED, which equals defaultTrapped, so a new dictionary writes no Trapped
     * entry; setTrapped keeps it non-null.
     */
    private MidPdfTrapValue trapped = MidPdfTrapValue.UNSPECIFIED;

    /**
     * Flag 4 with no defaultTitle method means the entry is left out only while null; the other
     * string and date entries below work the same way.
     */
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

    /**
     * Flags 12 include 4, so UNSPECIFIED is left out and any other value is written; when written
     * on a writer whose version is below 1.3, conditionallyThrowOnBadVersion is called.
     */
    @PdfProperty(flags = 12, version = 1.3)
    public final MidPdfTrapValue getTrapped() {
        return trapped;
    }

    public final void setTrapped(MidPdfTrapValue value) {
        trapped = value == null ? MidPdfTrapValue.UNSPECIFIED : value;
    }

    /**
     * Found by hasOptionalValue through the name "default" + "Trapped"; it must stay public and
     * static, or Trapped would be written even when UNSPECIFIED.
     */
    public static MidPdfTrapValue defaultTrapped() {
        return MidPdfTrapValue.UNSPECIFIED;
    }

    /**
     * Takes over the entries other sets (its extra entries included).
     */
    public void merge(DocumentInformation other) {
        // Only fields that other has set win: merging an info with a null title over one titled A
        // keeps A, and a trap value wins only when it is not UNSPECIFIED.
        title = other.title != null ? other.title : title;
        author = other.author != null ? other.author : author;
        subject = other.subject != null ? other.subject : subject;
        keywords = other.keywords != null ? other.keywords : keywords;
        creator = other.creator != null ? other.creator : creator;
        producer = other.producer != null ? other.producer : producer;
        creationDate = other.creationDate != null ? other.creationDate : creationDate;
        modDate = other.modDate != null ? other.modDate : modDate;
        trapped = other.trapped != MidPdfTrapValue.UNSPECIFIED ? other.trapped : trapped;
        // Entries of other replace extra entries of the same name here.
        getExtraEntries().putAll(other.getExtraEntries());
    }

    @Override
    public Object clone() {
        try {
            DocumentInformation copy = (DocumentInformation) super.clone();
            // Gives the copy its own extra-entry map, so putting entries into one no longer
            // changes the other.
            copy.copyExtraEntries();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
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
        // Custom fields are written after the properties; one whose key matches a property name,
        // such as Title, is skipped there.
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
                // NONE maps to UNKNOWN rather than the default, so it is written as an entry.
                return MidPdfTrapValue.UNKNOWN;
            default:
                return MidPdfTrapValue.UNSPECIFIED;
        }
    }
}
