package com.ixleza.ocr;

import java.io.File;

/**
 * Base of the loaders that locate the resources an OCR engine reads.
 */
public abstract class OcrResourceLoader {

    protected static String combine(String path1, String path2) {
        if (path1.isEmpty())
            return path2;
        if (path2.isEmpty())
            return path1;
        return new File(path1, path2).getPath();
    }
}
