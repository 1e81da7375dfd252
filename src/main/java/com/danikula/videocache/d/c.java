/*
 * Looks up a p by URL and stores a p under a URL.
 */
package com.danikula.videocache.d;

import com.danikula.videocache.p;

/**
 * Interface for caching content.
 */
public interface c {

    p a(String url);

    void a(String url, p str);

}
