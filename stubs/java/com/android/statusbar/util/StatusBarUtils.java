/*
 * Stand-in for the status-bar helper library, which no registry serves: dark status-bar icons on
 * a light bar, and the status bar's colour.
 */
package com.android.statusbar.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    public static void apply(Window window, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < 23) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setColor(Activity activity, int color, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
        apply(activity.getWindow(), darkIcons);
    }
}
