/*
 * Answers two questions about the device's network for the UI. isWifi tells whether the active
 * connection is Wi-Fi, which the feed uses before playing or preloading a video by itself.
 * checkNetwork shows a short toast when an activity comes to the front without any connection.
 */
package cn.galbelor.zuiyouLite.common.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.net.NetworkUtil;
import cn.galbelor.base.util.ToastUtil;

public class NetworkMonitor {

    /**
     * Reads the application context, so callers need no Context of their own. No active network
     * counts as not Wi-Fi.
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void checkNetwork(Activity activity) {
        if (!NetworkUtil.isAvailable(activity)) {
            ToastUtil.show("网络不可用，请检查网络设置");
        }
    }
}
