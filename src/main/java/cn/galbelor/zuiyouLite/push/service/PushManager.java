/*
 * The host of the push channels, created once with the app's shared objects. It starts the push
 * hub with itself as the bridge and keeps the daemon's work service alive, whose work is pulling
 * the pushes that wait for the signed-in member on the server (the local channel, "zy") every
 * two seconds, on a thread of its own. An arriving push is posted as a PushMessageEvent; a chat
 * push (type 2) also stores its session and tells the chat list, a notification (type 1) is
 * posted as a NotifyEvent too.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.push.ChatSessionManager;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.event.NotifyEvent;
import cn.galbelor.zuiyouLite.push.event.PushMessageEvent;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.melsania.daemon.DaemonManager;
import cn.melsania.push.PushBridge;
import cn.melsania.push.PushHub;
import cn.melsania.push.PushMessage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.izuiyou.log.core.Logger;

import org.greenrobot.eventbus.EventBus;

public class PushManager implements PushBridge {

    static final long PULL_INTERVAL = 2000;

    private Thread puller;

    public PushManager() {
        if (getContext() != null) {
            PushHub.instance().init(this);
            DaemonManager.init(getContext(), PushWorkService.class, null);
            DaemonManager.keepAlive(PushWorkService.class);
            start();
        }
    }

    /**
     * Starts the pull of the local channel on a thread of its own, unless it runs already.
     */
    public synchronized void start() {
        if (!isPulling()) {
            puller = new Thread("push-pull") {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        pull();
                        try {
                            sleep(PULL_INTERVAL);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            puller.setDaemon(true);
            puller.start();
        }
    }

    public synchronized boolean isPulling() {
        return puller != null && puller.isAlive();
    }

    private void pull() {
        try {
            if (!AppServices.getUserState().isGuest()) {
                JSONObject body = new JSONObject();
                body.put("wrapper_id", PushHub.getWrapperId());
                JSONArray list = NetworkManager.createProxy(PushApiService.class).pull(body)
                        .toBlocking().first().getJSONArray("list");
                for (int i = 0; list != null && i < list.size(); i++) {
                    PushHub.instance().push(1, "zy", PushMessage.fromJson(list.getJSONObject(i), "zy"));
                }
            }
        } catch (Exception e) {
            Logger.error("push", e.toString());
        }
    }

    @Override
    public Context getContext() {
        return BaseApplication.getAppContext();
    }

    @Override
    public void onPushResult(int code, String msg, PushMessage message) {
        if (message == null) {
            return;
        }
        if (message.type == 2) {
            XSession session = message.content.getObject("session", XSession.class);
            if (session != null) {
                ChatSessionStore.saveSession(session);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ChatSessionManager.getInstance().notifyStateChanged();
                    }
                });
            }
        } else if (message.type == 1) {
            EventBus.getDefault().post(new NotifyEvent());
        }
        EventBus.getDefault().post(new PushMessageEvent(message));
    }

    @Override
    public void onLog(String channel, String message) {
        Logger.info("push", channel + " " + message);
    }

    @Override
    public int getState() {
        return isPulling() ? 1 : 0;
    }
}
