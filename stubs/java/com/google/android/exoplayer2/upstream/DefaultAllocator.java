/*
 * Stand-in for ExoPlayer 2.7's DefaultAllocator: the buffer segment size.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    final int individualAllocationSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
