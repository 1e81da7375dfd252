/*
 * The signed-in user's chat sessions, kept in the app database (table chat_session) so the chat
 * list shows them before the server answers. Newest first.
 */
package cn.galbelor.zuiyouLite.push.store;

import android.database.Cursor;

import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.database.ZYDatabase;
import cn.galbelor.zuiyouLite.push.data.XSession;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ChatSessionStore {

    /**
     * Every query and write is scoped to the current user id, so after an account switch the other
     * account's rows are neither returned nor overwritten.
     */
    private static String owner() {
        return String.valueOf(AppServices.getUserState().getUserId());
    }

    public static XSession findSession(int type, long sid) {
        // The primary key (owner, type, sid) allows at most one matching row, so the list holds
        // zero or one session.
        List<XSession> found = query("SELECT data FROM chat_session WHERE owner = ? AND type = ? AND sid = ?",
                owner(), String.valueOf(type), String.valueOf(sid));
        return found.isEmpty() ? null : found.get(0);
    }

    public static List<XSession> loadSessions() {
        // Newest first by the session's last message time in seconds.
        return query("SELECT data FROM chat_session WHERE owner = ? ORDER BY time DESC", owner());
    }

    public static void saveSession(XSession session) {
        // INSERT OR REPLACE on the primary key makes a repeat save overwrite the earlier row, so a
        // session pushed many times keeps one row with its latest time and JSON.
        ZYDatabase.getDatabase().execSQL("INSERT OR REPLACE INTO chat_session (owner, type, sid, time, data) VALUES (?, ?, ?, ?, ?)",
                new Object[]{owner(), session.session_type, session.x_sid, session.time, JSON.toJSONString(session)});
    }

    private static List<XSession> query(String sql, String... args) {
        List<XSession> sessions = new ArrayList<>();
        Cursor cursor = ZYDatabase.getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the session's JSON, as saveSession wrote it.
                sessions.add(JSON.parseObject(cursor.getString(0), XSession.class));
            }
        } finally {
            // Closed in finally so the cursor is released even when parsing a row throws.
            cursor.close();
        }
        return sessions;
    }
}
