/*
 * The unread counts of notifications and chats, which the message tab's badge tells of. update
 * and refreshUnread ask the server for them; clearUnread zeroes one kind as its screen is read
 * (1 notifications, 2 chats, any other kind both). getUnreadInfo is null when nothing is unread.
 */
package cn.galbelor.zuiyouLite.common.config;

import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Action1;

public class UnreadManager {

    public static final int NOTIFY = 1;
    public static final int CHAT = 2;

    private static final UnreadManager INSTANCE = new UnreadManager();

    private volatile int notifyCount;
    private volatile int chatCount;

    public static UnreadManager getInstance() {
        return INSTANCE;
    }

    public void update(int from) {
        if (AppServices.getUserState().isGuest()) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("from", from);
        NetworkManager.createProxy(PushApiService.class).unread(body).subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject counts) {
                notifyCount = counts.getIntValue("notify");
                chatCount = counts.getIntValue("chat");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    public void refreshUnread() {
        update(0);
    }

    public void clearUnread(int type) {
        if (type != CHAT) {
            notifyCount = 0;
        }
        if (type != NOTIFY) {
            chatCount = 0;
        }
    }

    public UnreadInfo getUnreadInfo() {
        return notifyCount + chatCount > 0 ? new UnreadInfo(notifyCount, chatCount) : null;
    }

    public static class UnreadInfo {
        public final int notify;
        public final int chat;

        UnreadInfo(int notify, int chat) {
            this.notify = notify;
            this.chat = chat;
        }
    }
}
