/*
 * Stand-in for ExoPlayer 2.7's RenderersFactory (type only: the stand-in player renders nothing).
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
