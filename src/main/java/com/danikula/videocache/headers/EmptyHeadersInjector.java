/*
 * Supplies a new empty header map for every URL and ignores the URL.
 */
package com.danikula.videocache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link HeaderInjector} that returns empty map of headers.
 */
public class EmptyHeadersInjector implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
