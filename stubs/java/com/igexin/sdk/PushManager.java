/*
 * Stand-in for the Getui push SDK's PushManager (a cloud push service that can't be had here):
 * it keeps the context and the registered intent service and activity, and connects to nothing,
 * so no client id or message ever arrives through it.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<?> intentService;
    private Class<?> pushActivity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.context = context;
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        this.intentService = service;
    }

    private void registerPushActivity(Context context, Class<?> activity) {
        this.pushActivity = activity;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return this.context != null;
    }
}
