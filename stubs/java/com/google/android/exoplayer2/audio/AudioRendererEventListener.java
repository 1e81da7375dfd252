/*
 * Stand-in for ExoPlayer 2.7's AudioRendererEventListener (type only: nothing is rendered here).
 */
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
