package com.ixleza.ocr;

/**
 * Keys of the metadata maps an {@link OcrDocument} holds.
 */
public enum OcrDocumentMetadataKey {
    DOCUMENT_INFO
}
