/*
 * Stand-in for ExoPlayer 2.7's ExoPlaybackException: a playback failure with its cause.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
