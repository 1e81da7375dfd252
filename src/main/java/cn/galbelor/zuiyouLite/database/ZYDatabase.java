/*
 * Holds one process-wide WCDB database handle. It is opened lazily through ZYDBHelper with the
 * application context and kept until close clears it, so all callers share one writable
 * connection.
 */
package cn.galbelor.zuiyouLite.database;

import cn.galbelor.base.BaseApplication;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.util.List;

public class ZYDatabase {
    /**
     * volatile lets the double-checked locking in getDatabase hand the fully opened handle to
     * other threads.
     */
    private static volatile SQLiteDatabase INSTANCE = null;

    private static SQLiteTrace mSQLiteTrace = new SQLiteTrace() {

        @Override
        public void onSQLExecuted(SQLiteDatabase db, String sql, int costTime, long lastChanges) {

        }

        @Override
        public void onConnectionObtained(SQLiteDatabase db, String connectionType, long costTime, boolean success) {

        }

        @Override
        public void onConnectionPoolBusy(SQLiteDatabase db, String threadInfo, List<String> stackTrace, String sql) {

        }

        @Override
        public void onDatabaseCorrupted(SQLiteDatabase db) {

        }
    };

    public static SQLiteDatabase getDatabase() {
        if (INSTANCE == null) {
            synchronized (ZYDatabase.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // opening two databases.
                if (INSTANCE == null) {
                    INSTANCE = new ZYDBHelper(BaseApplication.getAppContext()).getWritableDatabase();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Opens the database eagerly; the path argument is not read.
     */
    public synchronized static void init(String path) {
        getDatabase();
    }

    public static void close() {
        // Resetting to null means the next getDatabase call opens a fresh handle.
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }

}
