/*
 * Looks up a SourceInfo by URL and stores a SourceInfo under a URL.
 */
package com.danikula.videocache.d;

import com.danikula.videocache.SourceInfo;

/**
 * Interface for caching content.
 */
public interface c {

    SourceInfo a(String url);

    void a(String url, SourceInfo str);

}
