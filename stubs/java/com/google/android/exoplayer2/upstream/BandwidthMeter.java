/*
 * Stand-in for ExoPlayer 2.7's BandwidthMeter: the estimate, in bits per second.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
