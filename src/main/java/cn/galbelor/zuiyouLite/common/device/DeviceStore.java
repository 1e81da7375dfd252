/*
 * Keeps the device ids in the "device" preferences, so an id made once is read back on every
 * later start.
 */
package cn.galbelor.zuiyouLite.common.device;

import android.content.Context;
import android.content.SharedPreferences;

class DeviceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", null);
    }

    static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("device_id", deviceId).apply();
    }

    static String getSecondaryId(Context context) {
        return prefs(context).getString("secondary_id", null);
    }

    static void saveSecondaryId(Context context, String secondaryId) {
        prefs(context).edit().putString("secondary_id", secondaryId).apply();
    }
}
