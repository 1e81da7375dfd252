/*
 * Stand-in for ExoPlayer 2.7's DefaultRenderersFactory. There is no decoder on this host, so it
 * only keeps the context that the player is made for.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    final Context context;

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
