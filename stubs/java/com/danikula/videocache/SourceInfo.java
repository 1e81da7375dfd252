/*
 * Stand-in for AndroidVideoCache's SourceInfo, which no registry serves: what the cache knows of
 * a source URL (its length and mime type).
 */
package com.danikula.videocache;

public class SourceInfo {
    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
