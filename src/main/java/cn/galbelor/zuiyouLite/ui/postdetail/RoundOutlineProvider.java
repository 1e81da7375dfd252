/*
 * Gives a view a rounded-rectangle outline covering its whole bounds. With clipping to the outline
 * turned on, the view draws with corners of one fixed radius.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角轮廓, 配合 setClipToOutline 使用
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RoundOutlineProvider extends ViewOutlineProvider {

    /**
     * The corner radius in pixels, fixed when the provider is created.
     */
    private final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Width and height are read on each call, so a resized view gets a matching outline
        // whenever its outline is computed again.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
