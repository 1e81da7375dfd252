/*
 * Formats a moment, given in epoch milliseconds, as the short relative time shown under comments:
 * recent moments as minutes or hours ago, older ones as a date.
 */
package cn.galbelor.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private static final long MINUTE = 60 * 1000L;

    private static final long HOUR = 60 * MINUTE;

    private static final long DAY = 24 * HOUR;

    /**
     * Under a minute ago (or a moment in the future) gives "刚刚", under an hour "5分钟前", under a
     * day "3小时前"; older moments give "MM-dd" within the current year and "yyyy-MM-dd" before it.
     */
    public static String format(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
