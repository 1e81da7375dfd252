/*
 * A vertical layout whose first child is a header that scrolls away before the content does. The
 * children below the header get the whole height, so once the header is collapsed the current
 * ScrollableContainer's view fills the screen; a downward drag first scrolls that view to its top,
 * then brings the header back.
 */
package cn.galbelor.zuiyouLite.widget.headscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class HeaderScrollView extends LinearLayout {

    /**
     * The view checked on a downward drag: while it can still scroll up, the drag is left to it. A
     * null container counts as already at its top.
     */
    private ScrollHelper.ScrollableContainer container;
    private OnHeaderScrollListener listener;
    /**
     * The header's measured height and the largest scroll offset. It stays 0 before the first
     * measure or when there is no child.
     */
    private int maxY;
    /**
     * Y of the previous touch event, shared by intercept and touch handling so each move scrolls
     * by the distance since the last event.
     */
    private float lastY;
    private final int touchSlop;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(ScrollHelper.ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnHeaderScrollListener listener) {
        this.listener = listener;
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    public boolean isHeaderCollapsed() {
        // Without the maxY check, a view with no header would always count as collapsed, since its
        // offset of 0 already reaches maxY.
        return maxY > 0 && getScrollY() >= maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An unspecified height lets the header take its full natural height, whatever limit
            // the parent gives.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
        }
        // Example: a 1920 px tall spec and a 300 px header measure the layout at exactly 2220, so
        // after scrolling 300 the part below the header fills the 1920 px on screen.
        int height = MeasureSpec.getSize(heightMeasureSpec) + maxY;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getY();
                if (Math.abs(dy) > touchSlop) {
                    // Up: the finger rises while the header still shows. Down: the finger falls
                    // while the header is partly hidden and the inner view is already at its top.
                    boolean up = dy > 0 && !isHeaderCollapsed();
                    boolean down = dy < 0 && !isAtTop() && ScrollHelper.isTop(container);
                    if (up || down) {
                        // Resetting here means the first move handled by onTouchEvent does not
                        // include the slop distance already travelled.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // scrollBy goes through the clamping scrollTo. A finger moving from 500 to 480 scrolls
            // the content 20 px up.
            scrollBy(0, (int) (lastY - ev.getY()));
        }
        lastY = ev.getY();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to 0..maxY, and the listener gets the clamped value: y 350 with maxY 300 reports
        // 300. The listener is called even when the offset did not change.
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        if (listener != null) {
            listener.onScroll(clamped, maxY);
        }
    }

    public interface OnHeaderScrollListener {
        void onScroll(int currentY, int maxY);
    }
}
