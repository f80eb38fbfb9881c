package com.ixleza.ocr;

import java.io.IOException;

/**
 * Raised when OCR data, a resource or a font it needs cannot be had.
 */
public class OcrException extends IOException {
    public OcrException(String message) {
        super(message);
    }
}
