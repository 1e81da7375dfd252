/*
 * Stand-in for the swipe-back library's helper that tells whether the device shows a navigation
 * bar: a device without a permanent menu key shows one.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.ViewConfiguration;

public class NavigationBarUtil {

    public static boolean hasNavigationBar(Activity activity) {
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }
}
