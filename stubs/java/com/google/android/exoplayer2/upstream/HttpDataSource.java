/*
 * Stand-in for ExoPlayer 2.7's HttpDataSource and its factory.
 */
package com.google.android.exoplayer2.upstream;

public class HttpDataSource extends DataSource {
    HttpDataSource(String userAgent, TransferListener<? super DataSource> listener) {
        super(userAgent, listener);
    }

    public interface Factory extends DataSource.Factory {
    }
}
