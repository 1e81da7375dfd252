/*
 * Screen-size helpers that work without a Context at the call site. init stores the Application
 * once (BaseApplication.onCreate does it), and every later call reads that Application's current
 * display metrics, so the answers follow rotation and configuration changes. Also formats the
 * counts and durations drawn over post covers.
 */
package cn.galbelor.base.util;

import android.app.Application;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DensityUtil {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    private static DisplayMetrics metrics() {
        return application.getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest pixel: 4 dp at density 3.0 gives 12.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Counts below 10000 are shown as they are; larger ones in units of 万 (ten thousand) with one
     * decimal, dropping a trailing ".0": 9999 gives "9999", 12345 gives "1.2万", 20000 gives "2万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    /**
     * Formats a duration in milliseconds as minutes and seconds, with hours in front only when
     * there are any: 65000 gives "01:05", 3725000 gives "1:02:05".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
