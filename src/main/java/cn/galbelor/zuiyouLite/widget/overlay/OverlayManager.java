package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the overlays shown over an activity's content and closes the top one.
 */
public class OverlayManager {

    /**
     * Closes the topmost overlay of this type; true if there was one.
     */
    static boolean hide(Activity activity, Class<? extends OverlayView> type) {
        if (activity == null) {
            return false;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (type.isInstance(child)) {
                ((OverlayView) child).dismiss();
                return true;
            }
        }
        return false;
    }

    public static boolean hideIfShowing(Activity activity) {
        return hide(activity, OverlayView.class);
    }
}
