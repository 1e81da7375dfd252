/*
 * Host side that supplies a Context and a state value, and receives push results and
 * channel-tagged logs.
 */
package cn.melsania.push;

import android.content.Context;

public interface PushBridge {
    Context getContext();

    void onPushResult(int code, String msg, PushMessage message);

    void onLog(String channel, final String message);

    int getState();
}
