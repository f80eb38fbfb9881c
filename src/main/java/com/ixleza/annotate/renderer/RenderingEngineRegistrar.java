package com.ixleza.annotate.renderer;

import com.ixleza.annotate.RubberStampData;
import com.ixleza.annotate.TextData;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the rendering engine for each kind of annotation.
 */
public class RenderingEngineRegistrar {
    private static final RenderingEngineRegistrar instance = new RenderingEngineRegistrar();

    private final Map<Class<?>, AnnotationRenderingEngine> engines = new HashMap<Class<?>, AnnotationRenderingEngine>();

    private RenderingEngineRegistrar() {
        engines.put(TextData.class, new TextRenderingEngine());
        engines.put(RubberStampData.class, new RubberStampRenderingEngine());
    }

    public static RenderingEngineRegistrar getInstance() {
        return instance;
    }

    /**
     * Gets the engine for the annotation class; null if it has none.
     */
    public AnnotationRenderingEngine getRenderingEngine(Class<?> type) {
        return engines.get(type);
    }
}
