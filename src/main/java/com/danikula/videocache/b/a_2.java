/*
 * Supplies a new empty header map for every URL and ignores the URL.
 */
package com.danikula.videocache.b;

import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link HeaderInjector} that returns empty map of headers.
 */
public class a_2 implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
