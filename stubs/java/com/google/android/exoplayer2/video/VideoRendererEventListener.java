/*
 * Stand-in for ExoPlayer 2.7's VideoRendererEventListener (type only: nothing is rendered here).
 */
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
