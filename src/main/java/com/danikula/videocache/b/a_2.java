/*
 * Supplies a new empty header map for every URL and ignores the URL.
 */
package com.danikula.videocache.b;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link b} that returns empty map of headers.
 */
public class a_2 implements b {
    @Override
    public Map<String, String> a(String url) {
        return new HashMap<>();
    }
}
