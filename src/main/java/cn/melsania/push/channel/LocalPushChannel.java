/*
 * Push channel with no SDK of its own: building it records the hub's wrapper id under the key
 * "zy", skipping the put when that id is null or empty, and it ignores messages and error codes.
 */
package cn.melsania.push.channel;

import android.text.TextUtils;

import cn.melsania.push.PushHub;
import cn.melsania.push.PushListener;

public class LocalPushChannel implements PushListener {

    private LocalPushChannel() {
        if (!TextUtils.isEmpty(PushHub.getWrapperId())) {
            PushHub.instance().put("zy", PushHub.getWrapperId());
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onErrorCode(int code) {

    }

    public static PushListener create() {
        return new LocalPushChannel();
    }
}
