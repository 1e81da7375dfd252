/*
 * Looks up a SourceInfo by URL and stores a SourceInfo under a URL.
 */
package com.danikula.videocache.sourcestorage;

import com.danikula.videocache.SourceInfo;

/**
 * Interface for caching content.
 */
public interface SourceInfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

}
