/*
 * Helpers for list screens: the shared set-up of a RecyclerView, and the dp-to-pixel conversion
 * that list items use to size their views from a Resources object.
 */
package cn.galbelor.base.util;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class RecyclerHelper {

    /**
     * Turns off the over-scroll glow, as the app's other scrolling lists do.
     */
    public static void configure(RecyclerView recyclerView) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Returns the exact, unrounded pixel value, so callers choose how to round: 2.6 dp at density
     * 3.0 gives 7.8.
     */
    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
