/*
 * Blocking progress overlay with a spinning image and an optional message. It is added to the
 * activity's content view under the id view_progress_hub, so createOrShow finds and reuses an
 * attached one instead of stacking another. Reuse only updates the text, while a new instance is
 * built, attached and set spinning. dismiss stops the spin and detaches it. Touches that reach the
 * overlay are consumed rather than passed to views beneath it.
 */
package cn.galbelor.zuiyouLite.widget.overlay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class ProgressHud extends FrameLayout {

    private TextView messageView;
    private ImageView spinnerView;
    private RotateAnimation spinAnimation;

    /**
     * transparent clears the background of the layout's viewProgressHub view, leaving only the
     * spinner and text. The public show methods always pass false.
     */
    private ProgressHud(Context context, boolean transparent) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_sd_progress_hud, this, true);
        messageView = (TextView) findViewById(R.id.textProgress);
        spinnerView = (ImageView) findViewById(R.id.imageProgress);
        if (transparent) {
            View bg = findViewById(R.id.viewProgressHub);
            bg.setBackgroundResource(0);
        }

        initAnimation();
    }

    private void initAnimation() {
        // One full turn around the image centre every 1500 ms at constant speed, repeating until
        // stopSpin clears it.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1500);
        spinAnimation.setRepeatCount(Animation.INFINITE);
    }

    public static ProgressHud show(Activity activity) {
        return createOrShow(activity, null, false);
    }

    public static ProgressHud showWithMessage(Activity activity, String message) {
        return createOrShow(activity, message, false);
    }

    private static ProgressHud createOrShow(Activity activity, String message, boolean transparent) {
        ProgressHud hud = (ProgressHud) findHud(activity);
        // A reused HUD keeps its background and its running spin, and only the message changes.
        // transparent therefore has no effect on reuse.
        if (hud != null) {
            hud.setMessage(message);
        } else {
            hud = new ProgressHud(activity, transparent);
            hud.setMessage(message);

            ViewGroup contentView = getContentView(activity);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            // This id is what findHud searches for, so later show, isShowing and dismiss calls
            // depend on it.
            hud.setId(R.id.view_progress_hub);
            contentView.addView(hud);
            hud.startSpin();
        }
        return hud;
    }

    private static View findHud(Activity activity) {
        // Searches below android.R.id.content, the same parent the HUD is added to.
        return activity.findViewById(android.R.id.content)
                .findViewById(R.id.view_progress_hub);
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public static boolean isShowing(Activity activity) {
        return findHud(activity) != null;
    }

    public static void dismiss(Activity activity) {

        // For a null or finishing activity nothing happens, and any attached HUD is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ProgressHud hud = (ProgressHud) findHud(activity);
        if (hud != null) {
            hud.stopSpin();
            ViewGroup contentView = getContentView(activity);
            contentView.removeView(hud);
        }
    }

    private void setMessage(String msg) {
        // Null or empty text hides the message view with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(msg);
        }
    }

    private void startSpin() {
        spinnerView.startAnimation(spinAnimation);
    }

    private void stopSpin() {
        spinnerView.clearAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the overlay, so nothing behind it reacts while it is
        // shown.
        return true;
    }
}
