/*
 * Keeps the signed-in user's chat sessions in step with the server: refresh asks for them, stores
 * them in ChatSessionStore and then tells the state listeners on the main thread.
 */
package cn.galbelor.zuiyouLite.push;

import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.listener.PushStateListener;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Kept as a single shared instance, so the listener list and the refresh path are the same
 * wherever getInstance is called.
 */
public class ChatSessionManager {

    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    /**
     * A copy-on-write list lets notifyStateChanged iterate while a listener adds or removes itself
     * inside onStateChanged, without a ConcurrentModificationException.
     */
    private final List<PushStateListener> listeners = new CopyOnWriteArrayList<>();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void addStateListener(PushStateListener listener) {
        // Duplicates are skipped, so a listener registered twice is still told once per change and
        // one removeStateListener call takes it out.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(PushStateListener listener) {
        listeners.remove(listener);
    }

    public void refresh(int type) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        NetworkManager.createProxy(PushApiService.class).sessions(body)
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject data) {
                        // Every session in the reply's "list" is saved before the result goes on,
                        // so listeners that reload from ChatSessionStore see the new rows.
                        for (XSession session : JSON.parseArray(data.getString("list"), XSession.class)) {
                            ChatSessionStore.saveSession(session);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean changed) {
                        // Runs on the main thread after the whole list is stored;
                        // PushStateListener relies on being called there.
                        notifyStateChanged();
                    }
                }, new Action1<Throwable>() {
                    // A failed request or parse leaves listeners untold.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Also called by PushManager, through a main-looper Handler, after a chat push stores its
     * session.
     */
    public void notifyStateChanged() {
        for (PushStateListener listener : listeners) {
            listener.onStateChanged();
        }
    }
}
