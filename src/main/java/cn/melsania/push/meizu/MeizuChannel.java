/*
 * Meizu channel that stores its push id in the hub under the key "mz" when one exists, and
 * otherwise asks the SDK to register. The constructor and onMessage do the same check. Error codes
 * clear notifications.
 */
package cn.melsania.push.meizu;

import android.content.Context;
import android.text.TextUtils;

import cn.melsania.push.PushListener;
import cn.melsania.push.PushHub;

import com.meizu.cloud.pushsdk.PushManager;

public class MeizuChannel implements PushListener {

    /**
     * This stays null until the constructor assigns the hub's context, and onErrorCode checks it
     * before use.
     */
    private Context context = null;

    private MeizuChannel() {
        context = PushHub.instance().context();
        // Register with the push service when no push id has been assigned yet
        String pushId = PushManager.getPushId(context);
        if (TextUtils.isEmpty(pushId)) {
            PushManager.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        } else {
            PushHub.instance().put("mz", pushId);
        }
    }

    @Override
    public void onMessage(String message) {
        // The same check as in the constructor, so each message either refreshes the stored "mz"
        // id or retries registration.
        String pushId = PushManager.getPushId(context);
        if (TextUtils.isEmpty(pushId)) {
            PushManager.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        } else {
            PushHub.instance().put("mz", pushId);
        }
    }

    @Override
    public void onErrorCode(int code) {
        if (context != null) {
            // The code received is passed straight through as the argument to clearNotification.
            PushManager.clearNotification(context, code);
        }
    }

    public static PushListener create() {
        return new MeizuChannel();
    }

}
