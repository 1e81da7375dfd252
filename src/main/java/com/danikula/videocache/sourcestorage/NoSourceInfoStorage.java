/*
 * A no-op cache: every lookup misses with null, and stores are discarded.
 */
package com.danikula.videocache.sourcestorage;

import com.danikula.videocache.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {

    }
}
