/*
 * Measures its children normally, then measures itself again at exact sizes so that its
 * width-to-height ratio matches a requested value. A numeric resize mode chooses which side
 * changes. The setters request a new layout only when the value actually differs, and onMeasure
 * does the work on every pass.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;

/**
 * A {@link FrameLayout} that resizes itself to match a specified aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height. It stays 0 until set, and any value of 0 or below turns resizing
     * off.
     */
    private float aspectRatio;
    /**
     * 1 keeps the width, 2 keeps the height, 3 turns resizing off, 4 grows the shorter side, and 0
     * or any other value shrinks the longer side. When built from XML it is read from the
     * resize_mode attribute.
     */
    private int resizeMode = 0;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                resizeMode = a.getInt(R.styleable.AspectRatioFrameLayout_resize_mode, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce.
     *
     * @param widthHeightRatio The aspect ratio to enforce (width / height)
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Do nothing
        if (resizeMode == 3 || aspectRatio <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // This is the relative mismatch. For a target of 16/9 (about 1.778) and a measured
        // 1080x1080 view, 1.778 / 1.0 - 1 = 0.778, which is positive, so the view is too tall for
        // the target.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        // A mismatch within 1 percent keeps the first measurement and skips the second measure
        // pass.
        if (Math.abs(aspectDeformation) <= 0.01f) {
            // We're within the allowed tolerance.
            return;
        }

        switch (resizeMode) {
            case 1:
                // keep the width
                height = (int) (width / aspectRatio);
                break;
            case 2:
                // keep the height
                width = (int) (height * aspectRatio);
                break;
            // In the 1080x1080 example the deformation is positive, so the width grows to
            // (int)(1080 * 1.778) = 1920 while the height stays 1080.
            case 4:
                // grow the shorter side
                if (aspectDeformation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            // In the 1080x1080 example the deformation is positive, so the height shrinks to
            // (int)(1080 / 1.778) = 607 and the width stays 1080. A negative deformation narrows
            // the width instead, and the int casts truncate.
            default:
                // shrink the longer side
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }

        // Measuring again with EXACTLY specs fixes the final size and lays the children out within
        // it. That size can be larger than the size the parent first offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
