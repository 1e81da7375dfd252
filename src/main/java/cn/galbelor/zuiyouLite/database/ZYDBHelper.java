/*
 * Opens the app database "zuiyou.db" and creates its table: the chat sessions, one row per
 * owner, session type and session id, the session kept as JSON.
 */
package cn.galbelor.zuiyouLite.database;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class ZYDBHelper extends SQLiteOpenHelper {

    public ZYDBHelper(Context context) {
        super(context, "zuiyou.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chat_session (owner INTEGER, type INTEGER, sid INTEGER, time INTEGER, data TEXT, PRIMARY KEY (owner, type, sid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
