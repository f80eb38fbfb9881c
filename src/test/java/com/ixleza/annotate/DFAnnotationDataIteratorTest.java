/*
 * Tests that DFAnnotationDataIterator walks an annotation tree depth first, yielding only the
 * non-layer annotations in their order, and that it yields a single annotation passed on its own.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.products.imaging.ImagingProduct;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class DFAnnotationDataIteratorTest {

    @Test
    void walksNestedLayersFlatInOrder() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            TextData a = new TextData("a"), b = new TextData("b"), c = new TextData("c");
            RubberStampData d = new RubberStampData();
            // Tree: root holds a, then inner (b, then innermost with c), then an empty layer, then
            // d.
            LayerData inner = new LayerData(), innermost = new LayerData(), root = new LayerData();
            innermost.getItems().add(c);
            inner.getItems().add(b);
            inner.getItems().add(innermost);
            root.getItems().add(a);
            root.getItems().add(inner);
            root.getItems().add(new LayerData());
            root.getItems().add(d);

            List<AnnotationData> walked = new ArrayList<>();
            for (AnnotationData item : new DFAnnotationDataIterator(root))
                walked.add(item);
            // Four items: the layers themselves never appear, the empty layer adds nothing, and c
            // comes before d because nested layers are walked where they are reached.
            assertEquals(4, walked.size());
            assertSame(a, walked.get(0));
            assertSame(b, walked.get(1));
            assertSame(c, walked.get(2));
            assertSame(d, walked.get(3));

            // a lone annotation walks as itself
            assertSame(d, new DFAnnotationDataIterator(d).iterator().next());
        }
    }
}
