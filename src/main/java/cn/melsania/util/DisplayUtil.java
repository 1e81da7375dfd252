package cn.melsania.util;

import android.content.Context;

/**
 * Sizes of the screen's system parts.
 */
public class DisplayUtil {

    /**
     * The status bar's height in pixels, from the system's dimension (0 when it has none).
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
