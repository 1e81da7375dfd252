/*
 * When shown, it adds itself as a full-size child of the activity's content view, and dismiss
 * removes it from its parent. Being attached is its only showing state. The backdrop is
 * translucent black, and a click on it dismisses the overlay. The white panel at the bottom is
 * clickable, so taps on it stop there and never reach the backdrop. Subclasses put their content
 * into panel.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A panel shown over an activity's content, on a dimmed backdrop that closes it when tapped.
 * The back key closes it too (BaseActivity asks hideIfShowing).
 */
public class OverlayView extends FrameLayout {

    protected final Activity activity;
    protected final LinearLayout panel;

    public OverlayView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        // Does nothing if the view is already attached or the activity is finishing, so calling it
        // twice never adds the view twice.
        if (getParent() == null && !activity.isFinishing()) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Closes the topmost overlay of any subclass through OverlayManager, and returns false if
     * there was none.
     */
    public static boolean hideIfShowing(Activity activity) {
        return OverlayManager.hide(activity, OverlayView.class);
    }
}
