/*
 * Stand-in for ExoPlayer 2.7's AdaptiveTrackSelection.Factory: keeps the bandwidth meter.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    /**
     * This only keeps the meter, while ExoPlayer's factory picks tracks by its estimate.
     */
    public static final class Factory implements TrackSelection.Factory {
        final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
