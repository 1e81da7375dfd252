/*
 * Stand-in for ExoPlayer 2.7's SimpleExoPlayer, which no registry serves. This host has no codecs
 * or audio/video output, so nothing is rendered: prepare() reads the media source on a thread of
 * its own (BUFFERING), then becomes READY, or IDLE with onPlayerError when the read fails. The
 * position runs with the clock while it is READY and set to play. No decoder tells a source's
 * length here, so a play that is READY and set to play ends (ENDED, once) when its position
 * reaches PLAY_LENGTH_MS, unless it repeats. Listeners are called on the main thread, as
 * ExoPlayer calls them on the application looper.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private static final long PLAY_LENGTH_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long positionMs;
    private long playingSinceMs = -1;
    /** Counts prepare/stop/release calls, so a load that finishes late is dropped. */
    private int generation;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        playingSinceMs = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        notifyState();
        endWhenPlayed();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int loading = ++generation;
        if (resetPosition) {
            positionMs = 0;
        }
        playingSinceMs = -1;
        setState(STATE_BUFFERING);
        new Thread("ExoPlayer:Loader") {
            @Override
            public void run() {
                IOException error = null;
                try {
                    mediaSource.load();
                } catch (IOException e) {
                    error = e;
                }
                final IOException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != generation) {
                            return;
                        }
                        if (failure == null) {
                            playingSinceMs = playWhenReady ? SystemClock.elapsedRealtime() : -1;
                            setState(STATE_READY);
                            endWhenPlayed();
                        } else {
                            setState(STATE_IDLE);
                            for (Player.EventListener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(failure));
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public void stop() {
        stop(false);
    }

    public void stop(boolean reset) {
        generation++;
        positionMs = reset ? 0 : getCurrentPosition();
        playingSinceMs = -1;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        playingSinceMs = -1;
        state = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void endWhenPlayed() {
        if (state != STATE_READY || !playWhenReady) {
            return;
        }
        final int playing = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // each start of playing posts its own runnable, so one that comes before the end drops out
                if (playing != generation || state != STATE_READY || !playWhenReady || repeatMode != REPEAT_MODE_OFF
                        || getCurrentPosition() < PLAY_LENGTH_MS) {
                    return;
                }
                positionMs = getCurrentPosition();
                playingSinceMs = -1;
                setState(STATE_ENDED);
            }
        }, Math.max(0, PLAY_LENGTH_MS - getCurrentPosition()));
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
