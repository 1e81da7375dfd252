/*
 * Provides a white, full-size cover view that works together with the ProgressHud overlay. show
 * and hide change this view's visibility and show or dismiss the HUD for the given activity at the
 * same time, so callers should pass the same activity to both.
 */
package cn.galbelor.zuiyouLite.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;

/**
 * 自定义 Loading view
 */
public class CustomLoadingView extends FrameLayout {

    public CustomLoadingView(@NonNull Context context) {
        super(context);
        setupLayout();
    }

    public CustomLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public CustomLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        // These params are set in every constructor. A parent that adds the view with its own
        // layout params replaces them.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
    }

    public void show(Activity activity) {
        setVisibility(VISIBLE);
        ProgressHud.show(activity);
    }

    public void hide(Activity activity) {
        setVisibility(GONE);
        ProgressHud.dismiss(activity);
    }
}
