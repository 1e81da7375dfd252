/*
 * Stand-in for ExoPlayer 2.7's MediaSource: the media the player is prepared with.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Loads the media; returns its length in bytes. */
    long load() throws IOException;
}
