/*
 * Stand-in for the Meizu push SDK's MzSystemUtils: a Meizu device is one whose maker says so.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {

    public static boolean isMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
