/*
 * Stand-in for ExoPlayer 2.7's MappingTrackSelector (type only).
 */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {
}
