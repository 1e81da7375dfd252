/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer, which no registry serves. The real one
 * runs a local proxy that caches what the player streams; this one caches nothing and hands the
 * player the original URL.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
