/*
 * Stand-in for ExoPlayer's EventLogger: writes the player's and the source's events to the log.
 */
package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

public class EventLogger implements Player.EventListener, MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, MediaSourceEventListener {
    private static final String TAG = "EventLogger";

    /**
     * The track selector is ignored here; ExoPlayer's EventLogger reads it to log the selected
     * tracks.
     */
    public EventLogger(MappingTrackSelector trackSelector) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onLoadCompleted(long bytesLoaded) {
        Log.d(TAG, "loadCompleted [" + bytesLoaded + "]");
    }

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError", error);
    }
}
