/*
 * The one hub between the push channels and the host. The host starts it once with a PushBridge
 * (init), which builds the channels: the local one always, Getui, and Meizu on Flyme. Channels
 * record their registration ids with put and hand arriving messages to push, which the hub
 * passes on to the host with the channel's key.
 */
package cn.melsania.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melsania.push.channel.LocalPushChannel;
import cn.melsania.push.getui.GetuiChannel;
import cn.melsania.push.meizu.MeizuChannel;
import cn.melsania.rom.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushHub {

    private static final PushHub INSTANCE = new PushHub();

    private PushBridge bridge;
    private final Map<String, String> ids = new HashMap<>();
    private final List<PushListener> channels = new ArrayList<>();
    private String clientId;

    public static PushHub instance() {
        return INSTANCE;
    }

    public static PushHub getInstance() {
        return INSTANCE;
    }

    public synchronized void init(PushBridge pushBridge) {
        if (bridge != null) {
            return;
        }
        bridge = pushBridge;
        channels.add(LocalPushChannel.create());
        channels.add(GetuiChannel.create());
        if (DisplayUtil.isFlyme()) {
            channels.add(MeizuChannel.create());
        }
    }

    /**
     * This install's id for the local channel, made once and kept in the hub's preferences; null
     * before init.
     */
    public static String getWrapperId() {
        Context context = INSTANCE.context();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("push_hub", Context.MODE_PRIVATE);
        String id = prefs.getString("wrapper_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("wrapper_id", id).apply();
        }
        return id;
    }

    public Context context() {
        return bridge == null ? null : bridge.getContext();
    }

    public synchronized void put(String channel, String id) {
        ids.put(channel, id);
        log(channel, "id:" + id);
    }

    public void push(int code, String channel, PushMessage message) {
        log(channel, "push " + code + ":" + message);
        if (bridge != null) {
            bridge.onPushResult(code, channel, message);
        }
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void log(String channel, String message) {
        if (bridge != null) {
            bridge.onLog(channel, message);
        }
    }
}
