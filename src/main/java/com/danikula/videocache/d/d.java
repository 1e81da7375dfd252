/*
 * Factory returning either a DatabaseSourceInfoStorage built from a Context or a new b.
 */
package com.danikula.videocache.d;

import android.content.Context;

public class d {

    public static c a(Context context) {
        return new com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage(context);
    }

    public static c a() {
        return new b();
    }

}
