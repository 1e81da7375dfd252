/*
 * Stand-in for Umeng's page statistics (MobclickAgent), which no registry serves and which would
 * report to an outside service: it only keeps the page that is showing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static String currentPage;

    public static void onResume(Context context) {
        currentPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }
}
