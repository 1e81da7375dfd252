/*
 * Stand-in for WCDB's SQLiteTrace callbacks (Android's SQLite reports none of them).
 */
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {
    void onSQLExecuted(SQLiteDatabase db, String sql, int costTime, long lastChanges);

    void onConnectionObtained(SQLiteDatabase db, String connectionType, long costTime, boolean success);

    void onConnectionPoolBusy(SQLiteDatabase db, String threadInfo, List<String> stackTrace, String sql);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
