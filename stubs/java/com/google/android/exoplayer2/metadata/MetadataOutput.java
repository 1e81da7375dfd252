/*
 * Stand-in for ExoPlayer 2.7's MetadataOutput (type only: the stand-in player reads no metadata).
 */
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
