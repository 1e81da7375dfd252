/*
 * Stand-in for ExoPlayer 2.7's ExtractorMediaSource: a progressive file read through a data source.
 * There is no extractor on this host: loading reads the bytes and tells the event listener.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final MediaSourceEventListener eventListener;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public long load() throws IOException {
        try {
            // The file is read once with no retry, while ExoPlayer retries a failed load several
            // times before reporting the error.
            final long length = dataSourceFactory.createDataSource().readAll(uri);
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadCompleted(length);
                }
            });
            return length;
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(e);
                }
            });
            throw e;
        }
    }

    /**
     * Events are dropped when the handler or the listener is null, while ExoPlayer rejects a
     * listener that comes without a handler.
     */
    private void post(Runnable runnable) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(runnable);
        }
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource(uri, dataSourceFactory, eventHandler, eventListener);
        }
    }
}
