/*
 * Stand-in for ExoPlayer 2.7's TransferListener: told how many bytes a source moved.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
    void onBytesTransferred(S source, int bytesTransferred);
}
