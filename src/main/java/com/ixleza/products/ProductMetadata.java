/*
 * Keeps string values in one static map nested by identity, then token, then key, and both methods
 * synchronize on the class. Identity and ProductToken do not override equals, so a lookup matches
 * only the same instances.
 */
package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/** Data that the products keep per identity and token. */
@AtalaInternal
public final class ProductMetadata
{
    private static final Map<Identity, Map<ProductToken, Map<String, String>>> data = new HashMap<>();

    private ProductMetadata() {
    }

    public static synchronized void setData(ProductToken token, Identity identity, String key, String value) {
        data.computeIfAbsent(identity, i -> new HashMap<>()).computeIfAbsent(token, t -> new HashMap<>()).put(key, value);
    }

    public static synchronized String getData(ProductToken token, Identity identity, String key) {
        // A missing identity, token or key each yield null rather than an exception.
        Map<String, String> values = data.getOrDefault(identity, Map.of()).get(token);
        return values == null ? null : values.get(key);
    }
}
