/*
 * Stand-in for ExoPlayer 2.7's DataSource: opens a URI and reads it. The stand-in reads through
 * java.net.URL (http, https, file), reporting each read to its transfer listener.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DataSource {
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    DataSource(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    /** Reads the whole resource and returns its length in bytes. */
    public long readAll(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        long total = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
                if (listener != null) {
                    listener.onBytesTransferred(this, n);
                }
            }
        }
        return total;
    }

    public interface Factory {
        DataSource createDataSource();
    }
}
