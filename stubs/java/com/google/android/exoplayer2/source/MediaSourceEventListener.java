/*
 * Stand-in for ExoPlayer 2.7's MediaSourceEventListener: told when a source's load ends.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSourceEventListener {
    void onLoadCompleted(long bytesLoaded);

    void onLoadError(IOException error);
}
