/*
 * Stand-in for AndroidVideoCache's DatabaseSourceInfoStorage: keeps each URL's SourceInfo in a
 * SQLite table, behind the app's own storage interface (SourceInfoStorage).
 */
package com.danikula.videocache.sourcestorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.danikula.videocache.SourceInfo;

public class DatabaseSourceInfoStorage extends SQLiteOpenHelper implements SourceInfoStorage {

    public DatabaseSourceInfoStorage(Context context) {
        super(context, "AndroidVideoCache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SourceInfo (url TEXT PRIMARY KEY NOT NULL, length INTEGER, mime TEXT)");
    }

    /**
     * This is empty, so a version change keeps the old table, while AndroidVideoCache's class
     * throws because it has no migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SourceInfo get(String url) {
        try (Cursor cursor = getReadableDatabase().query("SourceInfo", new String[]{"length", "mime"}, "url=?", new String[]{url}, null, null, null)) {
            return cursor.moveToFirst() ? new SourceInfo(url, cursor.getLong(0), cursor.getString(1)) : null;
        }
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("length", sourceInfo.length);
        values.put("mime", sourceInfo.mime);
        getWritableDatabase().replace("SourceInfo", null, values);
    }
}
