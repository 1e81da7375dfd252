/*
 * Stand-in for the Meizu push SDK's PushManager (a cloud push service that can't be had here):
 * registering reaches no service, so no push id is ever assigned; clearing notifications
 * cancels them in the system's notification manager.
 */
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;

public class PushManager {

    public static String getPushId(Context context) {
        return null;
    }

    public static void register(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context, int... notifyIds) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : notifyIds) {
            manager.cancel(id);
        }
    }
}
