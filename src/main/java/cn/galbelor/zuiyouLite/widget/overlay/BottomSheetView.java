package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.view.View;

/**
 * An overlay whose panel at the bottom holds a view of the caller.
 */
public class BottomSheetView extends OverlayView {

    public BottomSheetView(Activity activity) {
        super(activity);
    }

    public void setContentView(View view) {
        panel.removeAllViews();
        panel.addView(view);
    }

    public static boolean hideIfShowing(Activity activity) {
        return OverlayManager.hide(activity, BottomSheetView.class);
    }
}
