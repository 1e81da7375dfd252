/*
 * Factory returning either an a_2 built from a Context or a new b.
 */
package com.danikula.videocache.d;

import android.content.Context;

public class d {

    public static c a(Context context) {
        return new a_2(context);
    }

    public static c a() {
        return new b();
    }

}
