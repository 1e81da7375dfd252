/*
 * Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter: counts the bytes it is told of.
 */
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private final long startMs = SystemClock.elapsedRealtime();
    private long bytes;

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        long ms = Math.max(1, SystemClock.elapsedRealtime() - startMs);
        // Lifetime average, unlike ExoPlayer's sliding-percentile estimate over transfer samples.
        return bytes * 8000 / ms;
    }
}
