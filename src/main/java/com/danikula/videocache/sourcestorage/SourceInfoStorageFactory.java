/*
 * Factory returning either a DatabaseSourceInfoStorage built from a Context or a new NoSourceInfoStorage.
 */
package com.danikula.videocache.sourcestorage;

import android.content.Context;

public class SourceInfoStorageFactory {

    public static SourceInfoStorage newSourceInfoStorage(Context context) {
        return new DatabaseSourceInfoStorage(context);
    }

    public static SourceInfoStorage newEmptySourceInfoStorage() {
        return new NoSourceInfoStorage();
    }

}
