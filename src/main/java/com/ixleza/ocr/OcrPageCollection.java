package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * The pages of an {@link OcrDocument}, in order.
 */
public class OcrPageCollection extends ArrayList<OcrPage> {
}
