/*
 * Stand-in for SwipeBackHelper (com.jude:swipebackhelper), which no registry serves. The real one
 * lets the user close an activity by dragging it from the screen's edge; this one keeps one page of
 * settings per activity between onCreate and onDestroy and draws no gesture.
 */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static void onCreate(Activity activity) {
        pages.put(activity, new SwipeBackPage());
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            throw new RuntimeException("SwipeBackHelper.onCreate was not called for " + activity);
        }
        return page;
    }
}
