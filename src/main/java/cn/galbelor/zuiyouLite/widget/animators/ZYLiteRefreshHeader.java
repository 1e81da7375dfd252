/*
 * Pull-to-refresh header for SmartRefreshLayout that shows one centred icon. While the user drags,
 * the icon grows with the pull distance. When refreshing starts it swaps to a looping frame
 * animation, and playFinishAnimation swaps it to a one-shot finishing animation. The ImageView is
 * created lazily by onInitialized or onMoving and is rebuilt when it has no laid-out size, so
 * onStartAnimator relies on one of them having run first.
 */
package cn.galbelor.zuiyouLite.widget.animators;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ZYLiteRefreshHeader extends SimpleComponent implements RefreshHeader {

    /**
     * Image shown while dragging. refreshingRes and finishingRes are only animated when they
     * inflate to an AnimationDrawable.
     */
    @DrawableRes
    private int waitingRes = R.drawable.waiting_01;
    @DrawableRes
    private int refreshingRes = R.drawable.refresh_waiting_drawable;
    @DrawableRes
    private int finishingRes = R.drawable.refresh_finishing_anim;

    private int headerHeight;

    private ImageView refreshIcon;

    public ZYLiteRefreshHeader(Context context) {
        this(context, null, 0);
    }

    public ZYLiteRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZYLiteRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        headerHeight = height;
        // Builds the icon on first use. An icon that was never measured (zero width or height) is
        // removed and replaced, so the header never holds two of them.
        if (refreshIcon == null) {
            createIcon();
        } else if (refreshIcon.getWidth() == 0 || refreshIcon.getHeight() == 0) {
            removeView(refreshIcon);
            createIcon();
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only width is checked here, whereas onInitialized also checks height.
        if (refreshIcon == null || refreshIcon.getWidth() == 0) {
            if (refreshIcon != null) {
                removeView(refreshIcon);
            }

            // Recreate the icon when it is missing or has not been laid out yet.
            createIcon();
        }

        // percent is the pull distance relative to the header height, and the icon scales with it:
        // at 0.5 it is drawn at half size, at 1.0 at full size. Past 1 this block is skipped and
        // the icon keeps the last scale set.
        if (percent <= 1 && refreshIcon != null) {
            refreshIcon.setImageResource(waitingRes);
            refreshIcon.setScaleX(percent);
            refreshIcon.setScaleY(percent);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Needs refreshIcon to exist already. setOneShot(false) makes the refreshing frames loop
        // until another image replaces them.
        refreshIcon.setImageResource(refreshingRes);
        Drawable drawable = refreshIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).setOneShot(false);
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns 0, the delay in milliseconds the layout waits before closing the header.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Public hook outside the RefreshHeader callbacks that plays the finishing frames once. It
     * does nothing when no icon has been created yet.
     */
    public void playFinishAnimation() {
        if (refreshIcon != null) {
            refreshIcon.setImageResource(finishingRes);
            Drawable drawable = refreshIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).setOneShot(true);
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private void createIcon() {
        refreshIcon = new ImageView(getContext());
        refreshIcon.setId(R.id.refresh_icon);
        // The icon gets a fixed 50 by 30 dp box, centred in the header. CENTER_INSIDE keeps each
        // drawable inside that box without enlarging it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(30.0F)
        );

        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        refreshIcon.setImageResource(waitingRes);
        refreshIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(refreshIcon, params);
    }
}
