/*
 * A no-op cache: every lookup misses with null, and stores are discarded.
 */
package com.danikula.videocache.d;

import com.danikula.videocache.p;

public class b implements c {

    @Override
    public p a(String url) {
        return null;
    }

    @Override
    public void a(String url, p str) {

    }
}
