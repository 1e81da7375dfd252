/*
 * A no-op cache: every lookup misses with null, and stores are discarded.
 */
package com.danikula.videocache.d;

import com.danikula.videocache.SourceInfo;

public class b implements c {

    @Override
    public SourceInfo a(String url) {
        return null;
    }

    @Override
    public void a(String url, SourceInfo str) {

    }
}
