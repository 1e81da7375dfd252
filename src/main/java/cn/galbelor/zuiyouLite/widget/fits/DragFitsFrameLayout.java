/*
 * Lets the user pull the first child straight down with ViewDragHelper and, once it is released
 * past a quarter of the height, slides the whole layout off the bottom; a shorter drag springs
 * back. Touch events go from onInterceptTouchEvent and onTouchEvent into the helper, whose
 * callback moves the child, updates dragOffset and dragProgress, and reports progress to a
 * DragReleaseListener. On a qualifying release the child is put back at top 0 and dispatchDraw
 * translates the canvas by dragOffset instead, which a ValueAnimator then drives to the measured
 * height. Springing back runs through computeScroll toward the position recorded in onLayout.
 */
package cn.galbelor.zuiyouLite.widget.fits;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 沉浸式交互, 下拉超过一定距离后释放即滑出关闭
 */

public class DragFitsFrameLayout extends FitsFrameLayout {

    /**
     * Fraction still visible, as reported to the listener: 1 at rest, falling as the drag or
     * slide-out goes on.
     */
    float dragProgress;
    /**
     * Distance in pixels the content is pushed down; after release dispatchDraw applies it instead
     * of the child's own position.
     */
    float dragOffset;
    private ViewDragHelper dragHelper;
    /**
     * The first child's laid-out position, which a short drag settles back to.
     */
    private int capturedTop;
    private int capturedLeft;
    /**
     * Once true, onViewPositionChanged stops writing dragOffset and dragProgress and dispatchDraw
     * starts translating; this class never sets it back to false.
     */
    private boolean released;
    private DragReleaseListener dragReleaseListener;
    private ValueAnimator settleAnimator;

    public DragFitsFrameLayout(Context context) {
        this(context, null);
    }

    public DragFitsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFitsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 释放后整体平移所有子View
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The canvas shifts only after release, because during the drag the helper moves the child
        // itself and translating as well would double the offset.
        if (released) {
            canvas.translate(0, dragOffset);
        }
        //super 继续绘制子View
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Can also be called directly to dismiss; it animates from whatever dragOffset holds (0 if
     * nothing was dragged) to the full height.
     */
    public void slideOut() {
        released = true;
        animateOffset(dragOffset, getMeasuredHeight());
    }

    /**
     * onDragSettling fires before the animator starts, and onDragDismissed fires from
     * onAnimationEnd once the offset reaches the target.
     */
    private void animateOffset(float curr, float target) {
        if (dragReleaseListener != null) {
            dragReleaseListener.onDragSettling();
        }
        settleAnimator = ValueAnimator.ofFloat(curr, target);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragOffset = (float) animation.getAnimatedValue();
                // Progress falls twice as fast as in the drag callback and is clamped to 0..1:
                // with a height of 1000, an offset of 250 gives 0.5, and any offset of 500 or more
                // gives 0.
                dragProgress = 1 - dragOffset * 2 / getMeasuredHeight();
                if (dragProgress > 1.0f) {
                    dragProgress = 1;
                }
                if (dragProgress < 0) {
                    dragProgress = 0;
                }
                if (dragReleaseListener != null) {
                    dragReleaseListener.onDragProgress(dragProgress);
                }
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the reference on end or cancel leaves settleAnimator non-null only
                // while an animation is running.
                settleAnimator = null;
                if (dragReleaseListener != null) {
                    dragReleaseListener.onDragDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                settleAnimator = null;
            }
        });
        settleAnimator.setDuration(300);
        settleAnimator.start();
    }

    public void setOnDragReleaseListener(DragReleaseListener listener) {
        dragReleaseListener = listener;
    }

    /**
     * 初始化拖拽交互
     */
    @Override
    public void init() {
        // Runs from the superclass constructor, before this class's field initializers, so giving
        // dragHelper an initializer would overwrite the helper created here.
        super.init();
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            boolean pastThreshold; // 释放自动关闭
            boolean edgeReached;   // 下拉超过100后不再限制顶部边界

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            /**
             * 处理滑动结束后自动关闭页面或自动回弹
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (pastThreshold) {
                    released = true;
                    // The child's current top becomes the starting offset and the child goes back
                    // to 0, so the slide-out, done by translation in dispatchDraw, starts from the
                    // same visual position.
                    dragOffset = releasedChild.getTop();
                    releasedChild.setTop(0);
                    slideOut();
                } else {
                    // Resetting edgeReached brings back the top clamp for the next drag.
                    edgeReached = false;
                    // Further settling steps are driven frame by frame through computeScroll.
                    dragHelper.settleCapturedViewAt(capturedLeft, capturedTop);
                    invalidate();
                }
            }

            /**
             * 处理滑动消耗的距离，可通过该方法进行一些状态记录或特殊动画的管理
             */
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                if (!released) {
                    dragOffset = top;
                }
                // A release dismisses once the top passes a quarter of the height, e.g. beyond 250
                // on a 1000-pixel layout.
                pastThreshold = top > getHeight() * 0.25;
                // Not clamped here: top 250 of 1000 gives 0.75, and a child dragged above 0 gives
                // more than 1.
                final float progress = 1 - 1.0f * top / getHeight();
                if (!released) {
                    dragProgress = progress;
                }
                // 下拉百分比
                if (dragReleaseListener != null) {
                    dragReleaseListener.onDragProgress(dragProgress);
                }
                invalidate();
            }

            /**
             * 处理View竖直方向的移动，在此通过上边界的限制以实现垂直方向的滑动
             */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                final int topBound = 0;
                final int newTop;

                // Until the child has been pulled more than 100 pixels down it cannot go above 0;
                // after that no bound applies for the rest of the drag.
                if (edgeReached) {
                    newTop = top;
                } else {
                    if (top < topBound) {
                        newTop = topBound;
                    } else if (top > 100) {
                        edgeReached = true;
                        newTop = top;
                    } else {
                        newTop = top;
                    }
                }
                return newTop;
            }

            /**
             * 对View水平方向的移动不做处理
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Always 0, so the child cannot move sideways.
                return 0;
            }

            // 可扩大范围
            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero vertical range lets the helper treat vertical moves over clickable
                // children as drags.
                return getHeight() / 2;
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
    }

    /**
     * @param changed 控件的大小、位置发生变化时，值为true，否则为false
     * @param left    当前控件的左上角到其父控件左上角的X轴坐标
     * @param top     当前控件的左上角到其父控件左上角的Y轴坐标
     * @param right   当前控件的右下角到其父控件左上角的X轴坐标
     * @param bottom  当前控件的右下角到其父控件左上角的Y轴坐标
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Assumes at least one child.
        capturedLeft = getChildAt(0).getLeft();
        capturedTop = getChildAt(0).getTop();
    }

    /**
     * 重写该方法以实现scroller的滚动效果
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            dragHelper.processTouchEvent(event);
            // Consuming every event while enabled keeps the rest of the gesture coming to the
            // helper.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * onDragProgress fires during the drag and the animation, onDragSettling when a slide-out
     * starts, and onDragDismissed when it ends; springing back calls neither of the last two.
     */
    public interface DragReleaseListener {
        // 拖动释放
        void onDragSettling();

        // 释放完成
        void onDragDismissed();

        // 拖动进度
        void onDragProgress(float progress);
    }
}
