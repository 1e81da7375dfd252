/*
 * Stand-in for ExoPlayer 2.7's TrackSelector (type only: the stand-in player has one track).
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
