/*
 * Stand-in for ExoPlayer 2.7's DefaultHttpDataSourceFactory: http sources with a user agent.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Hands out a plain HttpDataSource, where ExoPlayer hands out a DefaultHttpDataSource.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource(userAgent, listener);
    }
}
