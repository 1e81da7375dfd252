/*
 * Stand-in for ExoPlayer 2.7's DefaultLoadControl: the buffer sizes the app asks for.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl {
    final int minBufferMs, maxBufferMs;

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                              int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
    }
}
