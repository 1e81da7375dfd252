/*
 * Passes system window insets down the view tree so that content drawn behind the system bars gets
 * matching padding. On API 20 and above an insets listener receives them, and on API 19
 * fitSystemWindows does; in both cases the values are stored in windowInsets and pushed through
 * fitChildInsets to every child, and again to each child added later. fitChildInsets walks
 * downward until it meets a container marked InsetsFitting or one with fitsSystemWindows set.
 */
package cn.galbelor.zuiyouLite.widget.fits;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootFrameLayout;

/**
 * 填补全面屏的空余
 */
public class FitsFrameLayout extends KPSwitchRootFrameLayout implements InsetsFitting {

    /**
     * Last insets received, all zero until the first dispatch; getWindowInsets returns this same
     * object, so callers see later updates.
     */
    private Rect windowInsets = new Rect();

    public FitsFrameLayout(Context context) {
        super(context);
        // Each constructor calls init once on its own; a subclass's overriding init runs here,
        // before that subclass's constructor body.
        init();
    }

    public FitsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (Build.VERSION.SDK_INT >= 20) {
                    windowInsets.left = insets.getSystemWindowInsetLeft();
                    windowInsets.top = insets.getSystemWindowInsetTop();
                    windowInsets.right = insets.getSystemWindowInsetRight();
                    windowInsets.bottom = insets.getSystemWindowInsetBottom();
                    int children = getChildCount();
                    for (int i = 0; i < children; i++) {
                        View child = getChildAt(i);
                        fitChildInsets(child, windowInsets);
                    }
                    // Left, top and right are zeroed after being applied to the children; only the
                    // bottom inset stays in the returned insets.
                    insets = insets.replaceSystemWindowInsets(0, 0, 0, windowInsets.bottom);
                } else {
                    // Below API 20 all insets are consumed here; API 19 values are handled through
                    // fitSystemWindows.
                    insets = insets.consumeSystemWindowInsets();
                }
                return insets;
            }
        });
    }

    public Rect getWindowInsets() {
        return windowInsets;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        fitChildInsets(child, windowInsets);
    }

    /**
     * Non-ViewGroup children are ignored. An InsetsFitting container ends the walk, and the insets
     * go through this layout's fitSystemWindows above API 19 or the superclass's otherwise. A
     * fitsSystemWindows container takes them as padding, replacing what it had, with no bottom
     * padding for a Toolbar; any other container is searched recursively.
     */
    protected void fitChildInsets(View child, Rect insets) {
        if (child instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) child;
            if (container instanceof InsetsFitting) {
                if (Build.VERSION.SDK_INT > 19) {
                    fitSystemWindows(insets);
                } else {
                    super.fitSystemWindows(insets);
                }
            } else if (ViewCompat.getFitsSystemWindows(container)) {
                if (child instanceof Toolbar) {
                    container.setPadding(insets.left, insets.top, insets.right, 0);
                } else {
                    container.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                }
            } else {
                int children = container.getChildCount();
                for (int i = 0; i < children; i++) {
                    View grandChild = container.getChildAt(i);
                    fitChildInsets(grandChild, insets);
                }
            }
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT == 19) {
            windowInsets.set(insets);
            int children = getChildCount();
            for (int i = 0; i < children; i++) {
                View child = getChildAt(i);
                fitChildInsets(child, windowInsets);
            }
            // windowInsets already holds a copy, so zeroing the top of the caller's rect only
            // keeps the superclass from applying top padding.
            insets.top = 0;
            return super.fitSystemWindows(insets);
        } else {
            return super.fitSystemWindows(insets);
        }
    }


}
