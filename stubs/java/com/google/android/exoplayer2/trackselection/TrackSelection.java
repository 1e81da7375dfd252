/*
 * Stand-in for ExoPlayer 2.7's TrackSelection and its factory (types only).
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
