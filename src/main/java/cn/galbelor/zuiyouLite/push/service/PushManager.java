/*
 * The host of the push channels, created once with the app's shared objects. It starts the push
 * hub with itself as the bridge and keeps the daemon's work service alive, whose work is pulling
 * the pushes that wait for the signed-in member on the server (the local channel, "zy") every
 * few seconds. An arriving push is posted as a PushMessageEvent; a chat push (type 2) also stores
 * its session and tells the chat list, a notification (type 1) is posted as a NotifyEvent too.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.config.AccountManager;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.push.PushManager2;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.event.NotifyEvent;
import cn.galbelor.zuiyouLite.push.event.PushMessageEvent;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.melsania.daemon.DaemonManager;
import cn.melsania.push.BackgroundThreads;
import cn.melsania.push.PushBridge;
import cn.melsania.push.PushHub;
import cn.melsania.push.PushMessage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.izuiyou.log.core.Logger;

import org.greenrobot.eventbus.EventBus;

public class PushManager implements PushBridge {

    static final long PULL_INTERVAL = 2000;

    private boolean pulling;

    private final Runnable pull = new Runnable() {
        @Override
        public void run() {
            try {
                if (!AccountManager.getUserState().isGuest()) {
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
            BackgroundThreads.getBackgroundThread().postDelayed(this, PULL_INTERVAL);
        }
    };

    public PushManager() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushHub.instance().init(PushManager.this);
                DaemonManager.init(getContext(), PushWorkService.class, null);
                DaemonManager.keepAlive(PushWorkService.class);
                start();
            }
        });
    }

    public synchronized void start() {
        if (!pulling) {
            pulling = true;
            BackgroundThreads.getBackgroundThread().post(pull);
        }
    }

    public synchronized boolean isPulling() {
        return pulling;
    }

    public synchronized void stop() {
        pulling = false;
        BackgroundThreads.getBackgroundThread().cancel(pull);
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
                        PushManager2.getInstance().notifyStateChanged();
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
        return pulling ? 1 : 0;
    }
}
